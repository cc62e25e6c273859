/*
 * Turns a gallery or picker Uri into a file path by trying three forms in order: media documents,
 * other content Uris queried for their data column, and file Uris used directly. Anything else, or
 * any failure, gives null.
 */
package com.melvaren.le.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册返回的 Uri 转成文件路径；小米相册返回 file:// 的 Uri，其他相册返回 content:// 的 Uri
 */
public class MiPictureHelper {
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// 文档选择器返回的图片：document id 为 "image:123"
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// An id such as image:123 splits into the type and 123, and the number is appended to
			// the external images Uri before the query.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					Long.parseLong(split[1]));
			return getDataColumn(context, contentUri);
		}
		// Checked after the document case because document Uris are content Uris too but need
		// their id translated first.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
