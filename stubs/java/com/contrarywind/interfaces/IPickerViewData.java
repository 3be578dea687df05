package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's wheel view (com.contrarywind.interfaces.IPickerViewData):
 * an item shown in a picker wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
