package com.android.devlib.model;

import java.io.Serializable;

/** Common parent of the beans, so they can travel in intents and listener results. */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
