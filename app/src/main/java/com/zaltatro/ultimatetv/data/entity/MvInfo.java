package com.zaltatro.ultimatetv.data.entity;

public class MvInfo {
}
