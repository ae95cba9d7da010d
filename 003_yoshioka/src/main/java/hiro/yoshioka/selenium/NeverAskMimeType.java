package hiro.yoshioka.selenium;

/**
 * The MIME types Firefox saves to the download folder without asking.
 */
public enum NeverAskMimeType
{
	octet_stream("application/octet-stream"),
	pdf("application/pdf"),
	zip("application/zip"),
	x_zip("application/x-zip-compressed"),
	csv("text/csv"),
	plain("text/plain"),
	xml("application/xml"),
	xls("application/vnd.ms-excel"),
	xlsx("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
	doc("application/msword"),
	docx("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
	;
	private String mime;

	private NeverAskMimeType(String mime)
	{
		this.mime = mime;
	}

	public static String[] getMimeList()
	{
		NeverAskMimeType[] types = values();
		String[] ret = new String[types.length];
		for (int i = 0; i < types.length; i++)
		{
			ret[i] = types[i].mime;
		}
		return ret;
	}
}
