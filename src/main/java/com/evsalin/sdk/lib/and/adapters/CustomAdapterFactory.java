/*
 * Creates an adapter by name through reflection. The name is appended to a fixed class prefix, and
 * the class's Context constructor is invoked.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinUtil;

import java.lang.reflect.Constructor;

public class CustomAdapterFactory {
	private static CustomAdapterFactory instance = new CustomAdapterFactory();

	public static CustomAdapterImpl create(String name,Context context) {
		return instance.instantiate(name,context);
	}

	protected CustomAdapterImpl instantiate(String name,Context context) {
		try {
			EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin adaper class  "+name);
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("com.evsalin.sdk.lib.and.adapters.CustomAdapter" + name);
			@SuppressWarnings("unchecked")
			Class<? extends CustomAdapterImpl> adapterClass = (Class<? extends CustomAdapterImpl>) c.asSubclass(CustomAdapterImpl.class);
			Constructor constructor = adapterClass.getDeclaredConstructor(new Class[] { Context.class });
			// This lets a non-public constructor be called as well.
			constructor.setAccessible(true);
			return (CustomAdapterImpl)constructor.newInstance(new Object[] { context });
		} catch (Exception e){}
		// An unknown class, a class that is not a CustomAdapterImpl, a missing Context constructor
		// or a constructor that throws all end here, so callers must handle null.
		return null;
	}
}
