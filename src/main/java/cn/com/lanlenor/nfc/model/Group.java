/*
 * A plain ArrayList with no added behaviour, typed per model.
 */
package cn.com.lanlenor.nfc.model;

import java.util.ArrayList;

/**
 * A list of models as the server sends it.
 */
public class Group<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
