package com.belvodex.yichu.common.base;

/**
 * Presenter基类
 */
public class BasePresenter {
}
