/*
 * Lists, in the order to try them, the identifier sources for each strategy: HASH_ID tries the
 * hashed device id and then a random id, CUSTOM_ID only a random id.
 */
package com.calnenix.analytics;

import com.calnenix.analytics.device.IdentifierType;

public enum IdStrategy
{
	HASH_ID("hashed_id", new IdentifierType[]
	{ IdentifierType.HASH_DEVICE_ID, IdentifierType.RANDOM_ID }), CUSTOM_ID(
			"custom_id", new IdentifierType[]
			{ IdentifierType.RANDOM_ID });

	protected static final IdStrategy DEFAULT = HASH_ID;
	private final String value;
	private final IdentifierType[] idTypes;

	private IdStrategy(String value, IdentifierType[] idTypes)
	{
		this.value = value;
		this.idTypes = idTypes;
	}

	public IdentifierType[] getIdTypes() {
		return this.idTypes;
	}
}
