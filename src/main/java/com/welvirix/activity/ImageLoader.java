/*
 * Downloads an image with a GET request and decodes it from JPEG APP2 segments rather than from
 * the whole body. The stream is scanned for the first 0xFF 0xE2 pair, then the payloads of that
 * segment and of any APP2 segments that follow it directly are concatenated and decoded as an
 * RGB_565 bitmap. A 404, a stream that ends before the marker or inside a length header, or an
 * impossible length returns null.
 */
package com.welvirix.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class ImageLoader {


	/**
	 * 通过URL获取图片
	 */
	public static Bitmap loadImageByUrl(URL url) {
		Bitmap bmp= null;
		InputStream jin = null;
		try {
			long time = System.currentTimeMillis();
			if (url != null && !"".equals(url)) {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(10 * 1000);
				conn.setRequestMethod("GET");

				if (conn.getResponseCode() == 404) {
					return null;

				}
				time = System.currentTimeMillis();

				int totalsize = conn.getContentLength();
				jin = conn.getInputStream();
				LinkedList<Long> ll_piclen = new LinkedList<Long>();
				ByteArrayOutputStream tempout = new ByteArrayOutputStream();
				// 读取JPG图片文件头，查找APP2段（0xFF 0xE2）
				LinkedList llTest = new LinkedList ();
			
				llTest.add(0,jin.read());
				llTest.add(1,jin.read());
				
				// Two-byte sliding window: for bytes 0x12 0xFF 0xE2 the window goes from [0x12,
				// 0xFF] to [0xFF, 0xE2] and stops.
				while (true) {
					if ( ((Integer)llTest.get(0)).intValue() == 0xFF && ((Integer)llTest.get(1)).intValue() == 0xE2)
						break;

					// 流已结束仍未找到APP2段
					if (((Integer)llTest.get(1)).intValue() == -1) {
						jin.close();
						return null;
					}

					llTest.remove(0);
					llTest.add(jin.read());
				}

				for (;;) {
					int nBLen=  jin.read();
					int nBLen1 =  jin.read();
					System.out.println("GetSectionLen("+nBLen+", "+nBLen1+")");
					if (nBLen == -1 || nBLen1 == -1) {
						jin.close();
						return null;
					}
					// Big-endian length that counts its own two bytes: 0x01 0x10 gives 272 - 2 =
					// 270 payload bytes.
					int section_len = nBLen << 8;
					section_len += nBLen1;
					section_len = (section_len & 0xFFFF)-2;
					System.out.println("Section length: " + section_len + " bytes");
					// Content-Length is -1 when unknown, which turns off the size check.
					if (section_len < 0
							|| (totalsize > 0 && tempout.size() + section_len > totalsize)) {
						jin.close();
						return null;
					}

					byte[] c;
					c=new byte[section_len];
					int nreadlenmax = c.length;
					int nlen = 0;
					

					// read may return fewer bytes than asked, so it loops; a stream that ends
					// early keeps the partial payload and ends collection.
					while(nlen < nreadlenmax)
					{
						int nthisread = jin.read(c,nlen,nreadlenmax-nlen);
						if(nthisread==-1)
							break;
						nlen += nthisread;
					}

					tempout.write(c, 0, nlen);
					if (nlen < nreadlenmax) {
						break;
					}
					nBLen =  jin.read();
					nBLen1 =  jin.read();

					// Collection continues only while the next two bytes form another APP2 marker.
					if (nBLen == 0xFF && nBLen1 == 0xE2)
						;
					else {
						break;
					}
				}

				System.out.println("success"+tempout.toByteArray().length);

				byte[] photo_data = tempout.toByteArray();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeByteArray(photo_data, 0, photo_data.length,options);

				bmp = bitmap;

				//在关闭inputStream的时候释放资源
				jin.close();
				time = System.currentTimeMillis();

			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
}
