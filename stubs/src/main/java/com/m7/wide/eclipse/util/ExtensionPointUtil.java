// Stand-in for the host IDE's class com.m7.wide.eclipse.util.ExtensionPointUtil: reads contributions from the Eclipse extension registry.
package com.m7.wide.eclipse.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointUtil
{
	public static IConfigurationElement[] getConfigurationElementsFor(String namespace, String extensionPointName)
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		return registry == null ? new IConfigurationElement[0]
			: registry.getConfigurationElementsFor(namespace, extensionPointName);
	}
}
