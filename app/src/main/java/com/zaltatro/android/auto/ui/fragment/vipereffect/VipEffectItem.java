/*
 * Holds one sound effect entry: a display name, an optional alias, three image resource ids for
 * the normal, chosen and large views, a type number, and VIP and used flags. getEffectCode maps a
 * VIP entry's name to a fixed code string, and non-VIP entries get an empty string.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

public class VipEffectItem {

    public int normalRes;
    public int chooseRes;
    public int largeRes;
    public int type;

    private boolean vipEffect;
    private boolean used;
    public String name;
    public String alias;

    /**
     * 未指定类型
     */
    public static final int UNSET_TYPE = -999;


    public VipEffectItem(String name, int chooseRes, int normalRes, int largeRes, boolean vipEffect, boolean used,int type) {
        this.name = name;
        this.chooseRes = chooseRes;
        this.normalRes = normalRes;
        this.vipEffect = vipEffect;
        this.used = used;
        this.largeRes = largeRes;
        this.type = type;
    }


    /**
     * Returns an empty string for non-VIP entries without reading the name. For VIP entries, each
     * listed name maps to a code, two pairs of names share a code, and any other name falls to the
     * shorter default. name must be non-null when vipEffect is true, because a switch on a null
     * String throws NullPointerException.
     */
    public String getEffectCode() {
        String code = "";
        if (vipEffect){
            switch (name) {
                case "3D旋转":
                    code = "20140201";
                    break;
                case "全景环绕":
                case "5.1全景声":
                    code = "20140202";
                    break;
                case "声乐古风":
                    code = "20140204";
                    break;
                case "黑胶唱片":
                case "黑胶音效":
                    code = "20140203";
                    break;
                case "黑钻蝰蛇":
                    code = "20140205";
                    break;
                default:
                    code = "201402";
            }
        }
        return code;
    }

    public boolean isVipEffect() {
        return vipEffect;
    }

    public void setVipEffect(boolean vipEffect) {
        this.vipEffect = vipEffect;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * Leaves the resource ids at 0, both flags false and alias null, with type set to UNSET_TYPE.
     */
    public VipEffectItem(String name) {
        this.name = name;
        this.type = UNSET_TYPE;
    }

    public String getAlias() {
        return alias;
    }

    public int getChooseRes() {
        return chooseRes;
    }

    public int getLargeRes() {
        return largeRes;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLargeRes(int largeRes) {
        this.largeRes = largeRes;
    }

    public String getName() {
        return name;
    }

    public int getNormalRes() {
        return normalRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Exact match on type, so UNSET_TYPE and every value other than 12 give false.
     */
    public boolean isTypeTwelve(){
        return this.type==12;
    }

    public boolean isTypeThirteen(){
        return this.type==13;
    }
}
