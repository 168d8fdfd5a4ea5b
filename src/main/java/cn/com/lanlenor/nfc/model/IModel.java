package cn.com.lanlenor.nfc.model;

/**
 * Marker for everything a loader or the http layer hands back.
 */
public interface IModel {
}
