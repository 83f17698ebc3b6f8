package com.zaltatro.ultimatetv.entity;

public class UserInfoV2 {
}
