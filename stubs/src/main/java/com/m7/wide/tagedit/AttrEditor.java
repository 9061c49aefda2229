// Stand-in for the host IDE's interface com.m7.wide.tagedit.AttrEditor: an editor of one attribute of a tag.
package com.m7.wide.tagedit;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagAttribute;

public interface AttrEditor
{
	AttributeValue getValue();

	TagAttribute getAttribute();
}
