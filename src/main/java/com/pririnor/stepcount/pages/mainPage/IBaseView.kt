package com.pririnor.stepcount.pages.mainPage

/**
 * 通用mvp设计模式接口类
 *
 *  @param <T> 泛型，用于装载的presenter
 */
interface IBaseView<T> {
    /**
     * Called by the owner after it creates the presenter, so the view has it before use; the view
     * must not build its own.
     */
    fun setPresenter(presenter: T)
}
