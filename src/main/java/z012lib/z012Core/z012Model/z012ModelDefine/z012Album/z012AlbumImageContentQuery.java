/*
 * Reads image rows from the external MediaStore and turns them into z012AlbumImagePath entries.
 * getImagesPathList groups every image by its parent folder, giving one entry per folder, while
 * getImagesList returns only the images directly inside one given folder. Both call queryThumbnail
 * to attach the first stored thumbnail for an image id. Both also close their cursor and log an
 * IllegalArgumentException instead of throwing it, returning whatever they had collected so far.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012AlbumImageContentQuery {
	/**
	 * Stores the path from the first thumbnail row for the image id; if there is no row, the
	 * thumbnail stays unset. Any exception here is logged under the getImagesList tag and
	 * swallowed, so a thumbnail failure does not stop the listing.
	 */
	private static void queryThumbnail(ContentResolver mResolver,
			z012AlbumImagePath imagePath, long imageId) {
		Cursor thumbnailcursor = null;
		try {
			thumbnailcursor = mResolver.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails._ID,
							MediaStore.Images.Thumbnails.DATA },
					MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId,
					null, null);
			if (thumbnailcursor.moveToNext()) {
				int thumbnailfilenameIndex = thumbnailcursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				String thumbnailfilename = thumbnailcursor
						.getString(thumbnailfilenameIndex);
				imagePath.setFirstThumbnailPath(thumbnailfilename);
			}
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012AlbumSelectPhoto.getImagesList()：", e);
		} finally {
			if (thumbnailcursor != null)
				thumbnailcursor.close();
		}
	}

	/**
	 * Keeps images whose file path equals path + "/" + display name, compared ignoring case, so
	 * path must be given without a trailing slash.
	 */
	static List<z012AlbumImagePath> getImagesList(z012BaseActivity mContext,
			String path) {
		ContentResolver mResolver = mContext.getContentResolver();
		String[] filePathColumn = { MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		List<z012AlbumImagePath> imagesList = new ArrayList<z012AlbumImagePath>();
		try {
			// The LIKE prefix also matches subfolders and sibling folders that share the prefix,
			// such as Camera2 when path ends in Camera; the equality check below drops those rows.
			cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					filePathColumn, MediaStore.Images.Media.DATA + " like ?",
					new String[] { path + "%" }, null);
			while (cursor.moveToNext()) {
				int photoIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int nameIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
				String name = cursor.getString(nameIndex);
				String filename = cursor.getString(photoIndex);
				// Only files directly inside the folder, not in its subfolders
				if (filename == null
						|| !filename.equalsIgnoreCase(path + "/" + name))
					continue;

				z012AlbumImagePath imagePath = new z012AlbumImagePath();
				imagePath.setPath(filename);
				imagePath.setFilePath(filename);
				imagePath.setName(name);
				int imageIdIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				long imageId = cursor.getLong(imageIdIndex);

				// Each kept image costs one extra thumbnail query.
				queryThumbnail(mResolver, imagePath, imageId);

				imagesList.add(imagePath);
			}

		} catch (IllegalArgumentException e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012AlbumSelectPhoto.getImagesList()：", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return imagesList;
	}

	/**
	 * Builds one entry per folder that holds at least one image, with the folder path, its last
	 * segment as name, the first file seen with its thumbnail, and an image count.
	 */
	static List<z012AlbumImagePath> getImagesPathList(z012BaseActivity mContext) {
		ContentResolver mResolver = mContext.getContentResolver();
		List<z012AlbumImagePath> allImagePathList = new ArrayList<z012AlbumImagePath>();

		String[] filePathColumn = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Sorting by full path makes the first file seen in each folder the alphabetically
			// smallest one there.
			cursor = mResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					filePathColumn, null, null, MediaStore.Images.Media.DATA);
			Map<String, z012AlbumImagePath> allPathMap = new HashMap<String, z012AlbumImagePath>();
			z012AlbumImagePath imagePath = null;
			while (cursor.moveToNext()) {
				int photoIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				String filename = cursor.getString(photoIndex);
				String path = filename;
				// For /sdcard/DCIM/Camera/a.jpg, the folder is /sdcard/DCIM/Camera and the name
				// below becomes Camera; a path with no slash is its own folder.
				int index = filename.lastIndexOf("/");
				if (index >= 0)
					path = filename.substring(0, index);
				// A folder's entry is added to the list only when the next new folder starts, and
				// once more after the loop for the last folder.
				if (!allPathMap.containsKey(path)) {
					if (imagePath != null)
						allImagePathList.add(imagePath);

					imagePath = new z012AlbumImagePath();
					imagePath.setPath(path);
					String name = path;
					index = path.lastIndexOf("/");
					if (index >= 0 && index + 1 < path.length())
						name = path.substring(index + 1);
					imagePath.setName(name);
					imagePath.setFilePath(filename);
					int imageIdIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
					long imageId = cursor.getLong(imageIdIndex);

					queryThumbnail(mResolver, imagePath, imageId);

					imagePath.setCount(1);
					allPathMap.put(path, imagePath);
				} else {
					// Later rows from a known folder increase the count on the same object already
					// in the list, so counts stay correct even when a folder's rows are not
					// adjacent.
					z012AlbumImagePath existingPath = allPathMap.get(path);
					if (existingPath != null) {
						existingPath.addCount();
						allPathMap.put(path, existingPath);
					}
				}
			}

			if (imagePath != null)
				allImagePathList.add(imagePath);
		} catch (IllegalArgumentException e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
					"z012AlbumSelectPhoto.getImagesPathList()：", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return allImagePathList;
	}
}
