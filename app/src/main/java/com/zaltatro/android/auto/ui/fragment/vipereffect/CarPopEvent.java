/*
 * Event posted on EventBus about car-model effects: fromCarPop is true once a car VPF is applied,
 * and hasCarModel is false when a car effect was requested with no saved car.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

/**
 * 车型音效事件
 */
public class CarPopEvent {
    public boolean fromCarPop;
    /**
     * Defaults to true; only the path with no saved car clears it.
     */
    public boolean hasCarModel = true;

    public CarPopEvent() {
    }

    public CarPopEvent(boolean fromCarPop) {
        this.fromCarPop = fromCarPop;
    }

    public boolean getHasCarModel() {
        return hasCarModel;
    }

    public CarPopEvent setHasCarModel(boolean hasCarModel) {
        this.hasCarModel = hasCarModel;
        return this;
    }
}
