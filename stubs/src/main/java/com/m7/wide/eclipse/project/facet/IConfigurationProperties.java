// Stand-in for the host IDE's interface com.m7.wide.eclipse.project.facet.IConfigurationProperties: the property keys of a facet configuration.
package com.m7.wide.eclipse.project.facet;

public interface IConfigurationProperties
{
	String CONFIG_FILE = "CONFIG_FILE";

	String CONFIG_FILE_LABEL = "CONFIG_FILE_LABEL";

	String CONFIG_FILE_EXTENSION = "CONFIG_FILE_EXTENSION";

	String CONFIG_FILE_TYPE = "CONFIG_FILE_TYPE";

	String NEW_FILE = "NEW_FILE";

	String EXISTING_FILE = "EXISTING_FILE";
}
