/*
 * Base for converters; a subclass supplies convertImpl to map one source value to one target
 * value.
 */
package com.veldetix.sdk.util.converter;

/**
 * Base of the SDK's converters, which turn a value of type S into one of type T.
 */
public abstract class AFConverter<S, T> {
	protected abstract T convertImpl(S source);
}
