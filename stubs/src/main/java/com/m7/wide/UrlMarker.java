// Stand-in for the host IDE's class com.m7.wide.UrlMarker: opens a URL's text in a window with a range selected.
package com.m7.wide;

import com.m7.util.UrlUtil;
import com.m7.wide.webapp.WebApp;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class UrlMarker implements Marker
{
	private final URL mUrl;
	private final int mOffset;
	private final int mLength;
	private final WebApp mWebApp;

	public UrlMarker(URL url, int offset, int length, WebApp webApp)
	{
		mUrl = url;
		mOffset = offset;
		mLength = length;
		mWebApp = webApp;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public int getOffset()
	{
		return mOffset;
	}

	public int getLength()
	{
		return mLength;
	}

	public void open()
	{
		String text;
		try (InputStream in = mUrl.openStream())
		{
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			LogMgr.getUnhandledExceptionLogger().error("UrlMarker.open " + mUrl, e);
			return;
		}
		SwingUtilities.invokeLater(() ->
		{
			JTextArea area = new JTextArea(text);
			area.setEditable(false);
			area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			JFrame frame = new JFrame(UrlUtil.getUrlFileName(mUrl));
			frame.add(new JScrollPane(area));
			frame.setSize(800, 600);
			frame.setVisible(true);
			int start = Math.min(mOffset, text.length());
			area.select(start, Math.min(start + mLength, text.length()));
			area.getCaret().setSelectionVisible(true);
			area.requestFocusInWindow();
		});
	}
}
