/*
 * Plain holder for a sound effect's display data: name, user count, icon, type and a VIP flag. It
 * is built either through the full constructor or by copying from a SoundEffect with
 * fromSoundEffect.
 */
package com.zaltatro.ultimatetv.entity;

/**
 * 简单音效，没有携带组价相关具体参数，不能用来计算效果
 */
public class SimpleSoundEffect {
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 使用人数
	 */
	public long userCount;
	/**
	 * 图标
	 */
	public String icon;
	/**
	 * 音效类型
	 */
	public int type;

	/**
	 * 是否是vip音效 0非 1是
	 */
	public int isVip;

	public SimpleSoundEffect() {
	}

	/**
	 * Copies icon, VIP flag, name and user count from effect. Type is not copied, so it keeps the
	 * int default 0. effect must be non-null, since its getters are called directly.
	 */
	public static SimpleSoundEffect fromSoundEffect(SoundEffect effect) {
		SimpleSoundEffect simpleSoundEffect = new SimpleSoundEffect();
		simpleSoundEffect.setIcon(effect.getIcon());
		simpleSoundEffect.setIsVip(effect.getIsVip());
		simpleSoundEffect.setName(effect.getName());
		simpleSoundEffect.setUserCount(effect.getUserCount());
		return simpleSoundEffect;
	}


	/**
	 * @param name      音效名字
	 * @param userCount 使用人数
	 * @param icon      音效图标地址
	 * @param isVip     音效是否是vip
	 * @param type      音效类型
	 */
	public SimpleSoundEffect(String name, long userCount, String icon, int isVip,int type) {
		this.name = name;
		this.userCount = userCount;
		this.icon = icon;
		this.isVip = isVip;
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public int getIsVip() {
		return isVip;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getUserCount() {
		return userCount;
	}

	/**
	 * Only the value 1 counts as VIP; 0 and any other value, such as 2, return false.
	 */
	public boolean isVipEffect() {
		return isVip == 1;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserCount(long userCount) {
		this.userCount = userCount;
	}

	@Override
	public String toString() {
		return "SoundEffect{" +
				"name='" + name + '\'' +
				", userCount=" + userCount +
				", icon='" + icon + '\'' +
				", type=" + type +
				", isVip=" + isVip +
				'}';
	}
}
