// Stand-in for the host IDE's class com.m7.wide.doceditor.ImageCache: loads images that lie beside a class, once each.
package com.m7.wide.doceditor;

import java.awt.Image;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ImageCache
{
	private static final Map<String, Image> mImages = new ConcurrentHashMap<>();

	public static Image getImage(String folder, String fileName, Class baseClass)
	{
		String path = folder == null ? fileName : folder + "/" + fileName;
		return mImages.computeIfAbsent(baseClass.getName() + ":" + path, key ->
		{
			URL url = baseClass.getResource(path);
			if (url == null)
				throw new IllegalArgumentException("No image " + path + " beside " + baseClass.getName());
			try
			{
				return ImageIO.read(url);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException("Cannot read image " + url, e);
			}
		});
	}
}
