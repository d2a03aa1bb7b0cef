/*
 * Sends game statistics to a configured HTTPS endpoint as GET query strings, each report on its
 * own background thread. Each public Statistics* method captures its arguments and starts a thread
 * that runs the matching private do* method, so the caller never waits on the network. Each do*
 * method reads the version code and device id, builds a URL whose type parameter names the report
 * kind, and connects with 3-second timeouts, printing any failure and carrying on. Only the user
 * report reads the reply body, through convertStreamToString, and may then post a blocking dialog
 * to the UI thread. The user, purchase and stage reports also check a package hash value and tag
 * the device id when it differs.
 */
package com.lanmerix.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Base64;

import com.lanmerix.romem.mi.RomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ecStatistics {
	private static final String TAG = ecStatistics.class.getSimpleName();
	
	/**
	 * Report kinds sent as the type query parameter: 0 user, 1 device, 2 purchase, 3 stage, 4
	 * share.
	 */
	private static final int Statistics_User = 0;
	private static final int Statistics_Device = 1;
	private static final int Statistics_Purchase = 2;
	private static final int Statistics_Stage = 3;
	private static final int Statistics_Share = 4;
	
	/**
	 * Read once when the class is initialized; every report appends its query string to this base.
	 */
	private static final String WebUrl = ecConfig.GetStatisticsLink();
		
	/**
	 * Returns at once; the request and any dialog run on a new thread started per call, so two
	 * quick calls may finish in either order.
	 */
	public static void StatisticsUser(final String id, final String name, final int level, final int medal, final int coin, final int campaign, final int conquest, final int expedition) {
		new Thread(new Runnable(){
			public void run() {
				doStatisticsUser(id, name, level, medal, coin, campaign, conquest, expedition);
			}	
        }).start();
	}
	
	/**
	 * Decides on at most one dialog: the exit dialog comes first, then the hash dialog, and the
	 * update dialog only when neither of those applies.
	 */
	private static void doStatisticsUser(String id, String name, int level, int medal, int coin, int campaign, int conquest, int expedition) {
		int versionCode = RomeActivity.GetGameActivity().mApkInfo.getVersionCode();
		String device_id = ecDevice.getDeviceId();
		
		// exit and update come from the server reply; size comes from the local hash check.
		boolean exit = false;
		boolean update = false;
		boolean size = false;

		// compare the package hash with the expected value
		int s1 = RomeActivity.GetGameActivity().mApkInfo.getHashCode()/-1;
		// Dividing by -1 negates the hash, so a hash of -43902310 gives 43902310 and passes; any
		// other value sets size.
		if(s1 != 43902310) {
			size = true;
			// The ",Hash" suffix travels inside the did parameter, so the server sees the mismatch
			// without a separate field.
			device_id += ",Hash";
		}
		
		URL url = null;
		HttpsURLConnection conn = null;
		InputStream in = null;
		String line = null;
		try {
			// Only name is URL-encoded; id and device_id go in as given. The fixed locale keeps
			// the %d output the same whatever the device's default locale is.
			String link = String.format(Locale.CHINA, "%s?type=%d&id=%s&name=%s&did=%s&v=%d&level=%d&medal=%d&coin=%d&campaign=%d&conquest=%d&expedition=%d",
					WebUrl, Statistics_User, id, URLEncoder.encode(name, "UTF-8"), device_id, versionCode, level, medal, coin, campaign, conquest, expedition);
			url = new URL(link);
			ecLogUtil.ecLogDebug(TAG, "doStatisticsUser: " + url.toString());
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// With these 3000 ms limits an unreachable server ends the attempt in an exception,
			// which the catch below prints.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
			line = convertStreamToString(in);
			// The reply must equal the word exactly; any other text, including an empty body,
			// leaves both flags false.
			if(line != null) {
				if(line.equals("exit")) {
					exit = true;
				} else if(line.equals("update")) {
					update = true;
				}
			}
		} catch(Exception e) {
			// After a failed request both reply flags stay false, so only the hash dialog can
			// still appear.
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
			// the exit notice takes precedence over this one
			if(size && !exit) {
				// Runs inside finally, so it fires whether or not the request succeeded; the
				// dialog is built on the UI thread through runOnUiThread.
				RomeActivity.GetActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder ecDialog = new AlertDialog.Builder(RomeActivity.GetActivity());

				        String title = new String(Base64.decode("5o+Q56S6".getBytes(), 0));
				        String message = new String(Base64.decode("5oKo55qE5a6J6KOF5YyF5LiN5a6M5pW077yM6K+35LiL6L295a6M5pW05YyF".getBytes(), 0));
				        String bt1 = new String(Base64.decode("5pu05paw".getBytes(), 0));
				        String bt2 = new String(Base64.decode("6YCA5Ye6".getBytes(), 0));

				        ecDialog.setMessage(message);
						ecDialog.setTitle(title);
						// Not cancelable, so back or an outside tap cannot dismiss it; the user
						// must press a button.
						ecDialog.setCancelable(false);

						ecDialog.setPositiveButton(bt1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Opens the page and then ends the whole process with System.exit,
								// not just this activity.
								ecNative.showWebsite("https://www.studio.example/cn/Android/Rome/?type=size");
				                System.exit(0);
							}
						});

						ecDialog.setNegativeButton(bt2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Closes only the current activity; the process is not killed
								// here.
								RomeActivity.GetActivity().finish();
							}
						});

						ecDialog.create().show();
					}
				});
			}
		}
		
		// Placed after the finally block, so it reads the flags only after the connection and
		// stream have been released.
		if(exit) {
			RomeActivity.GetActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					AlertDialog.Builder ecDialog = new AlertDialog.Builder(RomeActivity.GetActivity());

			        String title = new String(Base64.decode("5o+Q56S6".getBytes(), 0));
			        String message = new String(Base64.decode("5oKo55qE6LSm5Y+355m75b2V5byC5bi477yM6K+36IGU57O75a6i5pyNUVE6IDExNDcwMjI3MDk=".getBytes(), 0));
			        String bt1 = new String(Base64.decode("56Gu5a6a".getBytes(), 0));

			        ecDialog.setMessage(message);
					ecDialog.setTitle(title);
					// A single button that finishes the activity is the only way out of this
					// dialog.
					ecDialog.setCancelable(false);

					ecDialog.setPositiveButton(bt1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RomeActivity.GetActivity().finish();
						}
					});
					
					ecDialog.create().show();
				}
			});
		} else if(!size) {
			if(update) {
				RomeActivity.GetActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder ecDialog = new AlertDialog.Builder(RomeActivity.GetActivity());

				        String title = new String(Base64.decode("5o+Q56S6".getBytes(), 0));
				        String message = new String(Base64.decode("5oKo55qE5bqU55So54mI5pys5aSq5L2O77yM6K+35LiL6L295paw54mI5pys".getBytes(), 0));
				        String bt1 = new String(Base64.decode("5pu05paw".getBytes(), 0));
				        String bt2 = new String(Base64.decode("6YCA5Ye6".getBytes(), 0));

				        ecDialog.setMessage(message);
						ecDialog.setTitle(title);
						ecDialog.setCancelable(false);

						ecDialog.setPositiveButton(bt1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ecNative.showWebsite("https://www.studio.example/cn/Android/Rome/?type=version");
				                System.exit(0);
							}
						});

						ecDialog.setNegativeButton(bt2, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								RomeActivity.GetActivity().finish();
							}
						});

						ecDialog.create().show();
					}
				});	
			} 
		}
	}
	
	public static void StatisticsDevice(final String id, final int astc, final int es3) {
		new Thread(new Runnable(){
			public void run() {
				doStatisticsDevice(id, astc, es3);
			}	
        }).start();
	}
	
	/**
	 * Sends hardware facts. getInputStream is what completes the request and fetches the response,
	 * and the body is never read.
	 */
	private static void doStatisticsDevice(String id, int astc, int es3) {
		int versionCode = RomeActivity.GetGameActivity().mApkInfo.getVersionCode();
		String device_id = ecDevice.getDeviceId();
		String abi = ecDevice.GetCpuAbi();
		String screen = RomeActivity.GetScreenWidth() + "," + RomeActivity.GetScreenHeight();
		int cutout  = RomeActivity.GetScreenCutout();
		// Lowercased so that different spellings of the same brand arrive as one value.
		String brand = Build.BRAND.toLowerCase();
		int os = Build.VERSION.SDK_INT;
		long mem = RomeActivity.GetGameActivity().mDeviceInfo.getTotalMemory();
		
		URL url = null;
		HttpsURLConnection conn = null;
		InputStream in = null;
		try {
			// os is an int passed to %s, which gives its decimal text; mem is a long, which %d
			// accepts.
			String link = String.format(Locale.CHINA, "%s?type=%d&id=%s&did=%s&v=%d&ram=%d&os=%s&cpu=%s&screen=%s&notch=%d&brand=%s&astc=%d&es3=%d",
					WebUrl, Statistics_Device, id, device_id, versionCode, mem, os, abi, screen, cutout, brand, astc, es3);
			url = new URL(link);
			ecLogUtil.ecLogDebug(TAG, "doStatisticsDevice: " + url.toString());
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void StatisticsPurchase(final String id, final int itemId, final int level, final int medal, final int coin, final int campaign, final int conquest, final int expedition) {
		new Thread(new Runnable(){
			public void run() {
				doStatisticsPurchase(id, itemId, level, medal, coin, campaign, conquest, expedition);
			}	
        }).start();
	}
	
	/**
	 * Tags the device id the same way as the user report but never shows a dialog, and the reply
	 * is ignored.
	 */
	private static void doStatisticsPurchase(String id, int itemId, int level, int medal, int coin, int campaign, int conquest, int expedition) {
		int versionCode = RomeActivity.GetGameActivity().mApkInfo.getVersionCode();
		String device_id = ecDevice.getDeviceId();

		int s1 = RomeActivity.GetGameActivity().mApkInfo.getHashCode()/-1;
		// The same negation check as in doStatisticsUser; a mismatch only adds the ",Hash" suffix.
		if(s1 != 43902310) {
			device_id += ",Hash";
		}
		
		URL url = null;
		HttpsURLConnection conn = null;
		InputStream in = null;
		try {
			String link = String.format(Locale.CHINA, "%s?type=%d&id=%s&pid=%d&did=%s&v=%d&level=%d&medal=%d&coin=%d&campaign=%d&conquest=%d&expedition=%d",
					WebUrl, Statistics_Purchase, id, itemId, device_id, versionCode, level, medal, coin, campaign, conquest, expedition);
			url = new URL(link);
			ecLogUtil.ecLogDebug(TAG, "doStatisticsPurchase: " + url.toString());
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void StatisticsStage(final String id, final int stageId, final int result, final int costTime) {
		new Thread(new Runnable(){
			public void run() {
				doStatisticsStage(id, stageId, result, costTime);
			}	
        }).start();
	}
	
	/**
	 * Reports one stage attempt: stageId, result and costTime are sent as sid, result and time,
	 * and the reply is not read.
	 */
	private static void doStatisticsStage(String id, int stageId, int result, int costTime) {
		int versionCode = RomeActivity.GetGameActivity().mApkInfo.getVersionCode();
		String device_id = ecDevice.getDeviceId();
		
		int s1 = RomeActivity.GetGameActivity().mApkInfo.getHashCode()/-1;
		if(s1 != 43902310) {
			device_id += ",Hash";
		}
		
		URL url = null;
		HttpsURLConnection conn = null;
		InputStream in = null;
		try {
			// The stage values are sent as plain integers with no range check.
			String link = String.format(Locale.CHINA, "%s?type=%d&id=%s&did=%s&v=%d&sid=%d&result=%d&time=%d",
					WebUrl, Statistics_Stage, id, device_id, versionCode, stageId, result, costTime);
			url = new URL(link);
			ecLogUtil.ecLogDebug(TAG, "doStatisticsStage: " + url.toString());
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void StatisticsShare(final String id, final String shareApp) {
		new Thread(new Runnable(){
			public void run() {
				doStatisticsShare(id, shareApp);
			}	
        }).start();
	}
	
	/**
	 * Unlike the purchase and stage reports, this one has no hash check, so did is never tagged
	 * here.
	 */
	private static void doStatisticsShare(String id, String shareApp) {
		int versionCode = RomeActivity.GetGameActivity().mApkInfo.getVersionCode();
		String device_id = ecDevice.getDeviceId();
		
		URL url = null;
		HttpsURLConnection conn = null;
		InputStream in = null;
		try {
			// shareApp is inserted without URL encoding.
			String link = String.format(Locale.CHINA, "%s?type=%d&id=%s&did=%s&v=%d&app=%s",
					WebUrl, Statistics_Share, id, device_id, versionCode, shareApp);
			url = new URL(link);
			ecLogUtil.ecLogDebug(TAG, "doStatisticsShare: " + url.toString());
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the whole body as text; an empty body gives "", and a read error returns whatever was
	 * read before it.
	 */
	private static String convertStreamToString(InputStream is) {
		// InputStreamReader without a charset argument decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while((line = reader.readLine()) != null) {
				// Lines are joined with no separator. A body of "up\ndate" becomes "update", and
				// "exit\n" still matches "exit".
				sb.append(line);
			}
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the caller's stream even when reading failed, so the caller gets it back
				// already closed.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Never returns null, because the StringBuilder is always created before reading begins.
		return sb.toString();
	}
}
