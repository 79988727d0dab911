/*
 * Builds a multipart/form-data body by hand and posts it with Autoparse=true. Its fields make a
 * ReturnFromDelegate to Sample.A at frame level 1, so the answer's hidden fields show what the
 * gadget received. A small file must show up as its name, its size and a temporary path containing
 * tempFiles. A 2 MB file must leave no temporary file field and no file under
 * java.io.tmpdir/tempFiles.
 */
package com.novell.nps.gadgetManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.PortalTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A multipart form posted with Autoparse: LaunchService's frame level repost (fw/GoPostUrl.jsp)
 * hands on every parameter the gadget got, the uploaded file's temporary path and size among them.
 */
public class MultipartRequestTest extends PortalTestBase
{
	@Test
	public void uploadedFileReachesTheGadgetAsTempFileAndSize() throws Exception
	{
		String sPage = upload("a.txt", "hello".getBytes(StandardCharsets.UTF_8));

		// The page is the assertion message, so a missing form action prints what came back.
		assertTrue(sPage, sPage.contains("action=\"/nps/servlet/service?taskId=Sample.A\""));
		assertTrue(sPage.contains("name=\"doc\" value=\"a.txt\""));
		// "hello" is 5 bytes in UTF-8.
		assertTrue(sPage.contains("name=\"doc.size\" value=\"5\""));
		Matcher m = Pattern.compile("name=\"doc.tempFile\" value=\"([^\"]+)\"").matcher(sPage);
		assertTrue(m.find() && m.group(1).contains("tempFiles"));
	}

	/** A file over the upload limit (1 MB by default) is not saved. */
	@Test
	public void uploadOverTheLimitIsNotSaved() throws Exception
	{
		String sName = "big" + System.nanoTime() + ".txt";
		// 2 * 1024 * 1024 = 2,097,152 zero bytes, twice the default limit.
		String sPage = upload(sName, new byte[2 * 1024 * 1024]);

		assertFalse(sPage, sPage.contains("doc.tempFile"));
		// Looks for the file by its unique name under java.io.tmpdir/tempFiles.
		assertFalse(new File(System.getProperty("java.io.tmpdir"), "tempFiles/" + sName).exists());
	}

	private String upload(String sFileName, byte[] content) throws Exception
	{
		// Each part opens with "--" and the boundary, and its headers end with a blank line.
		String sBoundary = "----npsboundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Name and value pairs, read two at a time by the loop below.
		String[] saFields = {"NPService", "fw.LaunchService", "NPAction", "ReturnFromDelegate", "returnID", "Sample.A",
			"Task.frameLevel", "1"};
		for (int i = 0; i < saFields.length; i += 2)
			body.write(("--" + sBoundary + "\r\nContent-Disposition: form-data; name=\"" + saFields[i] + "\"\r\n\r\n"
				+ saFields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + sBoundary + "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + sFileName + "\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		// The CRLF before the closing "--boundary--" belongs to the delimiter, not to the file, so
		// the file stays 5 bytes.
		body.write(("\r\n--" + sBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = open("service?Autoparse=true");
		// The content type must name the same boundary that the body uses.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + sBoundary);
		return send(c, body.toByteArray());
	}
}
