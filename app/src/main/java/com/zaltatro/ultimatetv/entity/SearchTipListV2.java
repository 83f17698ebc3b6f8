package com.zaltatro.ultimatetv.entity;

public class SearchTipListV2 {
}
