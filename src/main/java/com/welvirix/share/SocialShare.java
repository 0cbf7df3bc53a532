/*
 * Builds share requests for feed posts, local media files and links, and sends them through
 * ShareSDK platforms, the OnekeyShare dialog, the Facebook ShareDialog or Android ACTION_SEND
 * intents. The post methods branch on post.getAttachedObjectType(). In most methods, types 2 and 6
 * take their image from the file cache of the post's cover image URL, and type 100 takes it from
 * the cache of the channel snapshot. Type 101 links to post.getUrl() instead of the public
 * share-post URL that host info builds from the post id. For ShareSDK targets, each call fills a
 * fresh ShareParams, looks up the platform by name, attaches a listener and calls share. The only
 * state is that one listener field, so calls need no particular order.
 */
package com.welvirix.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.dalveren.lib.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostExtraData;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method builds its request from scratch, so one instance can serve any number of
 * shares one after another.
 */
public class SocialShare {

	/**
	 * Listener handed to ShareSDK platforms by most methods here. All three callbacks have empty
	 * bodies, so results are not acted on. Methods that take a PlatformActionListener parameter
	 * pass the caller's listener to the platform instead.
	 */
	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		public void onError(Platform platform, int action, Throwable t) {

		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

		}

		public void onCancel(Platform platform, int action) {

		}
	};

	/**
	 * Both WeChat entry points use one builder; only the platform name passed to ShareSDK differs.
	 */
	public void sharePostToWeChatMoments(Post post) {
		_sharePostToWeChat(post, WechatMoments.NAME);
	}

	public void sharePostToWeChat(Post post) {
		_sharePostToWeChat(post, Wechat.NAME);
	}

	/**
	 * Goes through the OnekeyShare dialog pinned to Facebook, not the Facebook SDK ShareDialog
	 * that showShareTofacebook uses.
	 */
	public void sharePostToFaceBook(Post post, Context context) {
		 showShare(post, Facebook.NAME, context);
	}

	private void _sharePostToWeChat(Post post, String platform) {
		// The attached object type decides which fields are set. A type outside 2, 6, 100 and 101
		// leaves the params empty, but the share at the end still runs.
		Platform.ShareParams sp = new Platform.ShareParams();

		if (post.getAttachedObjectType() == 2) {
			// The id is turned into a string before the lookup, so a post with id 42 asks host
			// info for the share URL of "42".
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String title = post.getContent();

			sp.setTitle(title);
			sp.setText("");
			sp.setShareType(6);
			sp.setUrl(postUrl);
			sp.setImagePath(imgPath);
		} else if (post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String sharedMessage = post.getContent();
			String imgPath = getPostThumbCachePath(post);

			sp.setText(sharedMessage);
			// Image share: the public post URL goes only into the comment field, and no title or
			// URL field is set.
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imgPath);
			sp.setComment(postUrl);
		} else if (post.getAttachedObjectType() == 101) {
			String title = post.getContent();
			String blogLink = post.getUrl();
			String imgPath = getPostThumbCachePath(post);

			sp.setText(title);
			// A remote image URL (the biggest thumbnail, or else the fallback) is always set here,
			// and the local path is added only when the cache returned one.
			sp.setImageUrl(getPostShot(post));
			sp.setUrl(blogLink);
			sp.setShareType(6);
			if (imgPath != null)
				sp.setImagePath(imgPath);
			sp.setComment(blogLink);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			// Type 100 reads the channel snapshot from the file cache rather than the post cover,
			// so post.getChannel() must be non-null for these posts.
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String title = post.getContent();

			sp.setShareType(6);
			sp.setUrl(postUrl);
			sp.setImageUrl(getPostShot(post));
			if (imgPath != null)
				sp.setImagePath(imgPath);
			sp.setTitle(title);
			sp.setText("");
		}

		// The listener is attached before share() so that the platform reports through
		// mPlatformActionListener.
		Platform wechatMoments = ShareSDK.getPlatform(platform);
		wechatMoments.setPlatformActionListener(mPlatformActionListener);
		wechatMoments.share(sp);
	}

	public void sharePostToQZone(Context context, Post post) {
		_sharePostToQQPlatform(context, post, QZone.NAME);
	}

	public void sharePostToQQ(Context context, Post post) {
		_sharePostToQQPlatform(context, post, QQ.NAME);
	}

	/**
	 * Picks the image URL for remote-image shares. Type 100 uses the channel snapshot, a post
	 * whose extra data lists thumbnails gets the public URL of the largest one, and anything else
	 * gets a fixed fallback image URL.
	 */
	private String getPostShot(Post post) {
		if (post.getAttachedObjectType() == 100)
			return post.getChannel().getSnapshot();

		PostExtraData extra = post.getExtraData();
		thumbnail maxImage = null;
		// getBiggestThumbnail is only called once a thumbnail list exists, so posts without extra
		// data go straight to the fallback.
		if (extra != null && extra.getThumbnailList() != null) {
			maxImage = extra.getBiggestThumbnail();
		}
		if (maxImage != null) {
			// The URL is built from host info, the attached object's reference id and the chosen
			// thumbnail's type.
			return NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), post
					.getAttachedObjectReferenceId(), maxImage.getType());
		} else {
			return "http://www.vendor.example/public/good/img/home/brand.jpg";
		}

	}

	private void _sharePostToQQPlatform(Context context, Post post, String platform) {
		// QQ and QZone get the image only as a URL from getPostShot, not as a local path. Title,
		// text, site name and site URL are filled the same way in each branch; only the source of
		// the title URL differs.
		Platform.ShareParams sp = new Platform.ShareParams();

		if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
			String shareUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			getPostThumbCachePath(post);
			String title = post.getContent();

			sp.setTitle(title);
			sp.setTitleUrl(shareUrl);
			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		} else if (post.getAttachedObjectType() == 101) {
			// Type 101 links to the post's own URL instead of the generated share-post URL.
			String shareUrl = post.getUrl();
			getPostThumbCachePath(post);
			String title = post.getContent();

			sp.setTitle(title);
			sp.setTitleUrl(shareUrl);
			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		} else if (post.getAttachedObjectType() == 100) {
			String shareUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String title = post.getContent();

			sp.setTitle(title);
			sp.setTitleUrl(shareUrl);
			sp.setText(" ");
			sp.setImageUrl(getPostShot(post));
			sp.setSite(context.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		}

		Platform platformPlatform = ShareSDK.getPlatform(platform);
		platformPlatform.setPlatformActionListener(mPlatformActionListener);
		platformPlatform.share(sp);
	}

	public void sharePostToWeibo(Context context, Post post) {
		// Weibo receives text and a local image only. Content and link are joined with no
		// separator, so content "Nice ride" with link L becomes "Nice rideL".
		Platform.ShareParams sp = new Platform.ShareParams();

		if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();

			sp.setText(sharedMessage + postUrl);
			sp.setImagePath(imgPath);
		} else if (post.getAttachedObjectType() == 101) {
			String blogLink = post.getUrl();
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent() + blogLink;

			sp.setText(sharedMessage);
			sp.setImagePath(imgPath);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String sharedMessage = post.getContent() + postUrl;

			sp.setText(sharedMessage);
			sp.setImagePath(imgPath);
		}

		// The platform is fixed to SinaWeibo whatever arguments are given.
		Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinaweibo.setPlatformActionListener(mPlatformActionListener); // 设置分享事件回调
		sinaweibo.share(sp);
	}

	/**
	 * Each branch sends the content, a space and the link, plus the cached image path, which may
	 * be null. _systemShare attaches the image only when that path is an existing file. Types
	 * other than 2, 6, 100 and 101 start nothing.
	 */
	public void sharePostToSystem(Context context, Post post) {
		if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();

			_systemShare(context, sharedMessage + " " + postUrl, imgPath);
		} else if (post.getAttachedObjectType() == 101) {
			String blogLink = post.getUrl();
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();

			_systemShare(context, sharedMessage + " " + blogLink, imgPath);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String sharedMessage = post.getContent();

			_systemShare(context, sharedMessage + " " + postUrl, imgPath);
		}
	}

	/**
	 * initShareIntent matches type as a substring of installed package and activity names, so it
	 * picks the target app.
	 */
	public void sharePostToSystemTwitter(Context context, Post post, String type) {
		if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();

			// Once the combined message reaches 140 characters it is replaced by the bare URL. For
			// example, 120 characters of content, a space and a 25-character URL make 146, so only
			// the URL is sent.
			String message = sharedMessage + " " + postUrl;
			if (message.length() >= 140)// twitter 字数限制140
				message = postUrl;

			// With no cached image, the fixed fallback URL is passed. initShareIntent treats img
			// as a file path, so this string attaches nothing but still pins the matched app's
			// package.
			if (imgPath == null)
				imgPath = "http://www.vendor.example/public/good/img/home/brand.jpg";
			initShareIntent(context, type, message, imgPath);
		} else if (post.getAttachedObjectType() == 101) {
			String blogLink = post.getUrl();
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();
			String message = sharedMessage + " " + blogLink;
			if (message.length() >= 140)
				message = blogLink;

			if (imgPath == null)
				imgPath = "http://www.vendor.example/public/good/img/home/brand.jpg";
			initShareIntent(context, type, message, imgPath);

		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String sharedMessage = post.getContent();

			String message = sharedMessage + " " + postUrl;
			if (message.length() >= 140)
				message = postUrl;

			if (imgPath == null)
				imgPath = "http://www.vendor.example/public/good/img/home/brand.jpg";
			initShareIntent(context, type, message, imgPath);
		}
	}

	/**
	 * Same as sharePostToSystemTwitter, but without the length cut or the fallback image. Type 101
	 * is not handled, so those posts start nothing.
	 */
	public void sharePostToSystemByType(Context context, Post post, String type) {
		if (post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String sharedMessage = post.getContent();
			initShareIntent(context, type, sharedMessage + " " + postUrl, imgPath);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String sharedMessage = post.getContent();

			initShareIntent(context, type, sharedMessage + " " + postUrl, imgPath);
		}
	}

	/**
	 * Maps the post's cover image URL to its path in the file cache. Callers treat a null result
	 * as meaning no cached image.
	 */
	private String getPostThumbCachePath(Post post) {
		String imgPath;
		post.getCoverImage();
		imgPath = GoproDrawableFileCache.getFileCachePath(post.getCoverImageUrl());
		return imgPath;
	}

	/**
	 * While the current Wi-Fi SSID is one that isWelvirixCamSSid recognizes, a hint dialog is shown
	 * instead of sharing. Here path is first resolved through the file cache.
	 */
	public void systemShare(Activity context, String path) {
		// The text is empty, so the attachment carries all the content. If the cache lookup gives
		// no existing file, the chooser gets only the subject.
		String ssid = NetworkUtil.getCurrentWifiSSID(context);
		if (!StringUtil2.isWelvirixCamSSid(ssid)) {
			_systemShare(context, "", GoproDrawableFileCache.getFileCachePath(path));
		} else {
			AlertDialogHelper.showWelvirixHintDialog(context, R.string.choose_wifi_internet);
		}
	}

	public void systemShareLink(Context context, String link) {
		_systemShare(context, link, null);
	}

	/**
	 * Same Wi-Fi guard as systemShare, but path is used as given with no cache lookup, so it must
	 * already be a local file path.
	 */
	public void systemMomentShare(Activity context, String path) {
		String ssid = NetworkUtil.getCurrentWifiSSID(context);
		if (!StringUtil2.isWelvirixCamSSid(ssid)) {
			_systemShare(context, "", path);
		} else {
			AlertDialogHelper.showWelvirixHintDialog(context, R.string.choose_wifi_internet);
		}
	}

	/**
	 * txt goes in as text, and an existing file at path is attached as a stream.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start the chooser.
	 */
	private void _systemShare(Context context, String txt, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, txt);
		if (path != null && new File(path).isFile()) {
			String mime = URLConnection.guessContentTypeFromName(path);
			intent.setType(mime != null ? mime : "*/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		}
		// setFlags replaces any flags already on the intent. The URI read and write grants are set
		// together with the new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_share_app)));

	}

	// 系统分享
	public void initShareIntent(Context context, String type, String text, String img) {
		// The intent starts as image/jpeg, so queryIntentActivities lists only apps that accept a
		// JPEG send. found stays false until one of them matches.
		Intent intent = new Intent(Intent.ACTION_SEND);
		boolean found = false;
		intent.setType("image/jpeg");

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

		for (final ResolveInfo app : list) {
			// The match is a substring test on the lowercased package name or activity class name.
			// type itself is not lowercased, so it must be passed in lower case, such as
			// "twitter", to match anything.
			if ((app.activityInfo.packageName.toLowerCase().contains(type) || app.activityInfo.name.toLowerCase()
					.contains(type))) {
				found = true;
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
				intent.putExtra(Intent.EXTRA_TEXT, text + " ");
				if (img != null && !img.equals("")) {
					File f = new File(img);
					if (f != null && f.exists() && f.isFile()) {
						File newFile = new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DOWNLOADS)
								+ "/shareImg" + ".jpg");
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					}
					intent.setPackage(app.activityInfo.packageName);
				} else {
					intent.setType("text/*");
				}
				// Only the first matching app in the query order is used.
				break;
			}
		}
		// send Intent based on found value
		if (found) {
			// If no installed app matched, nothing is shown and the call returns quietly.
			context.startActivity(Intent.createChooser(intent, "Select"));
		}
	}

	public void showShareTofacebook(Post p, Activity context, CallbackManager callbackManager) {
		// The callbacks are registered on a CallbackManager created here, and all three handlers
		// have empty bodies.
		ShareDialog shareDialog = new ShareDialog(context);
		shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});

		// site facebook
		if (p.getAttachedObjectType() == 6) {
			// Type 6 shares only a photo decoded from the cached thumbnail. The content text and
			// post URL are not part of the photo content.
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(p.getId() + "");
			String imgPath = getPostThumbCachePath(p);
			String sharedMessage = p.getContent();
			// decodeFile loads the whole cached image into memory as a Bitmap before the dialog
			// opens.
			Bitmap bm = BitmapFactory.decodeFile(imgPath);
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bm)
					.build();
			ArrayList<SharePhoto> list = new ArrayList<SharePhoto>();
			list.add(photo);
			SharePhotoContent content = new SharePhotoContent.Builder()
					.setPhotos(list)
					.build();
			shareDialog.show(content);
		} else if (p.getAttachedObjectType() == 2
				|| p.getAttachedObjectType() == 100) {
			// Types 2 and 100 share a link card that takes its description and title from the
			// post. Any other type shows no dialog.
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(p.getId() + "");
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(postUrl))
					.setContentDescription(p.getContent())
					.setContentTitle(p.getTitle())
					.build();
			shareDialog.show(linkContent);
		}

	}

	private void showShare(Post p, String platform, Context context) {
		// The platform argument pins the OnekeyShare dialog to one platform; when it is null, no
		// platform is set.
		final OnekeyShare oks = new OnekeyShare();

		// site facebook
		if (p.getAttachedObjectType() == 2) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(p.getId() + "");
			String imgPath = getPostThumbCachePath(p);
			// Types 2 and 100 put the link on a new line after the content, and type 6 sends only
			// the content and the image.
			oks.setText(p.getContent() + "\n" + postUrl);
			oks.setImagePath(imgPath);
		} else if (p.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(p.getId() + "");
			String imgPath = getPostThumbCachePath(p);

			oks.setText(p.getContent());
			oks.setImagePath(imgPath);
		} else if (p.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(p.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(p.getChannel().getSnapshot());
			oks.setText(p.getContent() + "\n" + postUrl);
			oks.setImagePath(imgPath);
		}

		// Non-silent mode, the classic theme, dialog mode and disabled SSO are applied whatever
		// the post type.
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	public void shareWifiDirectMomentsToPlatForm(Context c, String mediaPath, String platform,
			PlatformActionListener listener) {
		// Shares a media file with empty title and text. QZone is the exception: there the fixed
		// site URL fills the title, title URL, text and site URL, and the site field gets the
		// media path.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("");
		sp.setText("");
		String shareUrl = "http://www.vendor-cn.example";
		// mediaPath is resolved through the file cache once, and that same path is used for every
		// platform.
		String finalPath = GoproDrawableFileCache.getFileCachePath(mediaPath);
		if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
			/**
			 * 微信平台
			 */
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(finalPath);
		} else if (platform.equals(QZone.NAME)) {
			/**
			 * QQ空间
			 */
			sp.setTitle(shareUrl);
			sp.setTitleUrl(shareUrl);
			sp.setText(shareUrl);
			sp.setImageUrl(finalPath);
			sp.setImagePath(finalPath);
			sp.setSite(finalPath);
			sp.setSiteUrl(shareUrl);
		} else if (platform.equals(SinaWeibo.NAME)) {
			/**
			 * 新浪微博
			 */
			sp.setText("");
			sp.setImagePath(finalPath);
		} else if (platform.equals(Facebook.NAME)) {
			sp.setText("");
			sp.setImagePath(finalPath);
		} else if (platform.equals(Twitter.NAME)) {
			sp.setText("");
			sp.setImagePath(finalPath);
		} else if (platform.equals(Instagram.NAME)) {
			sp.setText("");
			sp.setImagePath(finalPath);
		} else if (platform.equals(WhatsApp.NAME)) {
			sp.setText("");
			sp.setImagePath(finalPath);
		}
		// Platform names not listed still share with the empty title and text. The caller's
		// listener gets the result here, not mPlatformActionListener.
		Platform platform2 = ShareSDK.getPlatform(platform);
		platform2.setPlatformActionListener(listener);
		platform2.share(sp);
	}

	public void shareLinkToPlatForm(Context c, String link, String platform) {

		Platform.ShareParams sp = new Platform.ShareParams();

		// The image is the public head-portrait URL of the logged-in user, so this relies on
		// getLoginInfo() returning the current user.
		String imgURl = HeadPortraitUtil.getPublicURL(WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUserId() + "", "");

		// Title and text are fixed strings. Only WeChat, QZone and Weibo receive the link; other
		// platforms get just the title and text.
		sp.setTitle("快来注册抽奖了！");

		sp.setText("赶快点击注册并下载Vidora App看酷炫视频抽惊喜大奖咯");

		if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
			/**
			 * 微信平台
			 */
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// WeChat gets a webpage card whose URL is the link.
			sp.setImageUrl(imgURl);
			sp.setUrl(link);
		} else if (platform.equals(QZone.NAME)) {
			/**
			 * QQ空间
			 */
			sp.setTitleUrl(link);
			sp.setImageUrl(imgURl);
			sp.setSite(c.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		} else if (platform.equals(SinaWeibo.NAME)) {
			/**
			 * 新浪微博
			 */
			sp.setText("赶快点击注册并下载Vidora App看酷炫视频抽惊喜大奖咯" + "\n" + link);
			// The Weibo text was replaced just above by the fixed text, a newline and the link,
			// because no other field carries the link for this platform.
			sp.setImageUrl(imgURl);
		}
		Platform platform2 = ShareSDK.getPlatform(platform);
		platform2.setPlatformActionListener(mPlatformActionListener);
		platform2.share(sp);
	}

	/**
	 * Variant with a caller-supplied title. The title field stays empty except on WeChat, where
	 * both title and text become title.
	 */
	public void shareLinkToPlatForm(Context c, String link, String title, String platform) {

		Platform.ShareParams sp = new Platform.ShareParams();

		String imgURl = HeadPortraitUtil.getPublicURL(WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUserId() + "", "");

		sp.setTitle("");

		sp.setText(title);

		if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
			/**
			 * 微信平台
			 */
			sp.setTitle(title);
			sp.setText(title);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImageUrl(imgURl);
			sp.setUrl(link);
		} else if (platform.equals(QZone.NAME)) {
			/**
			 * QQ空间
			 */
			sp.setTitleUrl(link);
			sp.setImageUrl(imgURl);
			sp.setSite(c.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		} else if (platform.equals(SinaWeibo.NAME)) {
			/**
			 * 新浪微博
			 */
			sp.setText(title + "\n" + link);
			// The Weibo text was replaced just above by title, a newline and the link.
			sp.setImageUrl(imgURl);
		}
		Platform platform2 = ShareSDK.getPlatform(platform);
		platform2.setPlatformActionListener(mPlatformActionListener);
		platform2.share(sp);
	}

	/**
	 * Like the title overload, but the image URL comes from icon rather than from the user's
	 * portrait.
	 */
	public void shareLinkToPlatForm1(Context c, String link, String icon, String title, String platform) {

		Platform.ShareParams sp = new Platform.ShareParams();

		// icon is appended to the netdisk API base with no separator, so it must carry any path
		// prefix the base needs.
		String imgURl = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + icon;

		sp.setTitle("");

		sp.setText(title);

		if (platform.equals(WechatMoments.NAME) || platform.equals(Wechat.NAME)) {
			/**
			 * 微信平台
			 */
			sp.setTitle(title);
			sp.setText(title);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setImageUrl(imgURl);
			sp.setUrl(link);
		} else if (platform.equals(QZone.NAME)) {
			/**
			 * QQ空间
			 */
			sp.setTitleUrl(link);
			sp.setImageUrl(imgURl);
			sp.setSite(c.getString(R.string.app_name));
			sp.setSiteUrl("http://www.vendor-cn.example");
		} else if (platform.equals(SinaWeibo.NAME)) {
			/**
			 * 新浪微博
			 */
			sp.setText(title + "\n" + link);
			sp.setImageUrl(imgURl);
		}
		Platform platform2 = ShareSDK.getPlatform(platform);
		platform2.setPlatformActionListener(mPlatformActionListener);
		platform2.share(sp);
	}

	public void sharePostToTwitter(Context context, Post post) {
		// Same OnekeyShare flow as showShare but pinned to Twitter. Types 2 and 100 add the link
		// to the text, and type 6 sends only the content and the image.
		final OnekeyShare oks = new OnekeyShare();

		if (post.getAttachedObjectType() == 2) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			oks.setText(post.getContent() + " " + postUrl + " ");
			oks.setImagePath(imgPath);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			oks.setText(post.getContent() + postUrl + " ");
			oks.setImagePath(imgPath);
		} else if (post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			oks.setText(post.getContent());
			oks.setImagePath(imgPath);
		}

		// The ShareSDK platform object only receives the listener; the dialog itself is shown
		// through oks.
		Platform instagram = ShareSDK.getPlatform(Twitter.NAME);
		instagram.setPlatformActionListener(mPlatformActionListener);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		if (instagram != null) {
			oks.setPlatform(Twitter.NAME);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}

	public void sharePostToIns(Context context, Post post) {
		// Type 2 goes through OnekeyShare with remote image URLs. Types 100 and 6 send an
		// ACTION_SEND straight to the Instagram package and return before the dialog code runs.
		final OnekeyShare oks = new OnekeyShare();

		if (post.getAttachedObjectType() == 2) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = post.getCoverImageUrl();
			oks.setText(post.getContent() + " " + postUrl);
			oks.setImageUrl(imgPath);
		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = post.getChannel().getSnapshot();
			String message = post.getContent();
			oks.setText(postUrl + message);
			oks.setImageUrl(imgPath);

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(android.content.Intent.EXTRA_TEXT, message + " " + postUrl);
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			share.setPackage("com.instagram.android");
			context.startActivity(share);
			return;
		} else if (post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String message = post.getContent();
			oks.setText(message);

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");

			share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			share.putExtra(android.content.Intent.EXTRA_TEXT, message);
			// This branch adds a URI read grant but no FLAG_ACTIVITY_NEW_TASK, so context must be
			// an Activity for startActivity to succeed.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.setPackage("com.instagram.android");
			context.startActivity(share);
			return;
		}

		// Reached for type 2 and for any type not handled above; those other types open the dialog
		// with no text or image set. SSO is left enabled on this path.
		Platform instagram = ShareSDK.getPlatform(Instagram.NAME);
		instagram.setPlatformActionListener(mPlatformActionListener);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		if (instagram != null) {
			oks.setPlatform(Instagram.NAME);
		}
		oks.setDialogMode();
		oks.show(context);
	}

	public void sharePostToWhatsApp(Context context, Post post) {
		// Each branch fills oks first, so that if the direct intent to the WhatsApp package
		// throws, the dialog below sends the same content.
		final OnekeyShare oks = new OnekeyShare();

		if (post.getAttachedObjectType() == 2) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String message = post.getContent();
			oks.setText(message + " " + postUrl);
			oks.setImagePath(imgPath);

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/*");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.putExtra(android.content.Intent.EXTRA_TEXT, message + " " + postUrl);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			share.setPackage("com.whatsapp");
			try {
				context.startActivity(share);
				return;
			} catch (ActivityNotFoundException e) {
				// WhatsApp not installed: fall back to the share dialog below
			}

		} else if (post.getAttachedObjectType() == 100) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = GoproDrawableFileCache.getFileCachePath(post.getChannel().getSnapshot());
			String message = post.getContent();
			oks.setText(message + " " + postUrl);
			oks.setImagePath(imgPath);

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/*");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.putExtra(android.content.Intent.EXTRA_TEXT, message + " " + postUrl);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			share.setPackage("com.whatsapp");
			try {
				context.startActivity(share);
				return;
			} catch (ActivityNotFoundException e) {
				// WhatsApp not installed: fall back to the share dialog below
			}
		} else if (post.getAttachedObjectType() == 6) {
			String postUrl = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl(post.getId() + "");
			String imgPath = getPostThumbCachePath(post);
			String message = post.getContent();
			oks.setText(message + " " + postUrl);
			oks.setImagePath(imgPath);

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/*");
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// For type 6 the direct intent carries only the content, while the fallback dialog
			// text also includes the URL.
			share.putExtra(android.content.Intent.EXTRA_TEXT, message);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imgPath));
			share.setPackage("com.whatsapp");
			try {
				context.startActivity(share);
				return;
			} catch (ActivityNotFoundException e) {
				// WhatsApp not installed: fall back to the share dialog below
			}
		}

		// Fallback path, reached when the direct intent threw or for types other than 2, 6 and
		// 100; those other types get a dialog with nothing set. No theme or dialog mode is applied
		// here.
		Platform instagram = ShareSDK.getPlatform(WhatsApp.NAME);
		instagram.setPlatformActionListener(mPlatformActionListener);
		oks.setSilent(false);
		oks.show(context);
	}

	/**
	 * sharetype picks the route. 4 and 5 both open the OnekeyShare dialog with the raw mediaPath,
	 * 6 and 7 send the file straight to the Instagram or WhatsApp package, and any other value
	 * does nothing.
	 */
	public void shareLocalImageToPla(Context c, int sharetype, String mediaPath, String platform,
			PlatformActionListener listener) {
		OnekeyShare oks = new OnekeyShare();

		// Looked up for every sharetype, although only cases 4 and 5 attach the listener to it.
		Platform platform2 = ShareSDK.getPlatform(platform);
		switch (sharetype) {
		case 4:
			platform2.setPlatformActionListener(mPlatformActionListener);
			oks.setText("");
			oks.setImagePath(mediaPath);
			oks.setSilent(false);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			oks.disableSSOWhenAuthorize();
			oks.show(c);
			break;
		case 5:
			platform2.setPlatformActionListener(mPlatformActionListener);
			oks.setImagePath(mediaPath);
			oks.setSilent(false);
			oks.setText("");
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			oks.disableSSOWhenAuthorize();
			oks.show(c);
			break;
		case 6:
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mediaPath));
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.setPackage("com.instagram.android");
			try {
				c.startActivity(share);
			} catch (ActivityNotFoundException e) {
				// Instagram not installed: nothing to share to
			}
			break;
		case 7:
			Intent share1 = new Intent(android.content.Intent.ACTION_SEND);
			share1.setType("image/*");
			// Only this direct branch adds FLAG_ACTIVITY_NEW_TASK, so c may be a non-Activity
			// context here.
			share1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mediaPath));
			share1.setPackage("com.whatsapp");
			try {
				c.startActivity(share1);
			} catch (ActivityNotFoundException e) {
				// WhatsApp not installed: nothing to share to
			}
			break;
		default:
			break;
		}

	}
}
