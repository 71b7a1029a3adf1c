package jp.co.talrovo.vaanigemalib.downloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the manifest JSON and the sidecar file written next to each downloaded file.
 * Manifest: {"files":[{"name":"a.zip","size":123,"md5":"<UPPER-CASE MD5 hex>","version":1}, ...]}
 * Sidecar "a.zip.md5": first line the size in bytes, second line the upper-case MD5 hex.
 */
final class ManifestParser
{
	static final String	tempExtension	= "md5";

	static class ManifestEntry
	{
		String	fileName;

		long	size;

		String	checksum;
	}

	static class FileInfo
	{
		boolean	valid;

		long	size;

		String	checksum;
	}

	private ManifestParser()
	{
	}

	// Keeps only the entries of the given version, keyed by file name in manifest order.
	static Map<String, ManifestEntry> parse(String json, int version) throws JSONException
	{
		final Map<String, ManifestEntry> entries = new LinkedHashMap<String, ManifestEntry>();
		final JSONArray files = new JSONObject(json).getJSONArray("files");

		for (int i = 0; i < files.length(); i++)
		{
			final JSONObject file = files.getJSONObject(i);

			if (file.getInt("version") == version)
			{
				final ManifestEntry entry = new ManifestEntry();
				entry.fileName = file.getString("name");
				entry.size = file.getLong("size");
				entry.checksum = file.getString("md5");
				entries.put(entry.fileName, entry);
			}
		}

		return entries;
	}

	// valid is false when the sidecar is missing or unreadable, or the file is missing or has
	// another length than the sidecar says.
	static FileInfo readFileInfo(String relativePath, String directory) throws IOException
	{
		final FileInfo info = new FileInfo();
		final File file = new File(directory + "/" + relativePath);
		final File sidecar = new File(file.getPath() + "." + tempExtension);

		if (sidecar.exists() == false)
		{
			return info;
		}

		final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sidecar), "UTF-8"));

		try
		{
			final String sizeLine = reader.readLine();
			final String checksumLine = reader.readLine();

			if (sizeLine != null && checksumLine != null && checksumLine.trim().length() > 0)
			{
				info.size = Long.parseLong(sizeLine.trim());
				info.checksum = checksumLine.trim();
				info.valid = file.isFile() && file.length() == info.size;
			}
		}
		catch (NumberFormatException e)
		{
			info.valid = false;
		}
		finally
		{
			reader.close();
		}

		return info;
	}
}
