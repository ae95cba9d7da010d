package hiro.yoshioka.selenium;

/**
 * The MIME types Firefox saves to the download folder without asking.
 */
public class NeverAskMimeType
{
	public static String[] getMimeList()
	{
		return new String[] { "application/octet-stream", "application/pdf", "application/zip",
				"application/x-zip-compressed", "text/csv", "text/plain", "application/xml",
				"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" };
	}
}
