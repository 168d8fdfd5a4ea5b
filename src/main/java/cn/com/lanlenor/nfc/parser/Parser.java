/*
 * One implementation per answer format; JsonUtil calls parse after its checks.
 */
package cn.com.lanlenor.nfc.parser;

import cn.com.lanlenor.nfc.model.IModel;

/**
 * Turns the text of an answer into its model.
 */
public interface Parser<T extends IModel> {

	T parse(String content) throws Exception;
}
