/*
 * Serializable with a fixed serialVersionUID, so cached copies stay readable.
 */
package cn.com.lanlenor.nfc.model;

import java.io.Serializable;

/**
 * 一条广告 (AppInitResponse.imageList), kept by FileCache.
 */
public class AdvInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
