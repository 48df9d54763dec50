package com.brirador.core.mvp;

/**
 * Marker of a model: the data source a presenter reaches through getModel().
 */
public interface IMvpModel {
}
