package com.pririnor.stepcount.service;

public interface UpdateUiCallBack {
    /**
     * 更新ui
     *
     * @param stepCount 步数
     */
    void updateUi(int stepCount);
}
