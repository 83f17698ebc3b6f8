package com.zaltatro.ultimatetv.entity;

public class DevQueFromInfo {
}
