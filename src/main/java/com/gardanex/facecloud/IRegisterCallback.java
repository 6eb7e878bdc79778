/*
 * Callback reporting a registration result as a type code, mask and text.
 */
package com.gardanex.facecloud;

public interface IRegisterCallback {
	public abstract void registerCallback(int resultType, int mask, String info);
}
