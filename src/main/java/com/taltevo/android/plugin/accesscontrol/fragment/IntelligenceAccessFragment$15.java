/*
 * Downloads a package file named after access$2500 into external storage on a background thread
 * and reports to the fragment's handler through empty messages. It sends 0 on any failure, 1 after
 * each read (with progress stored through access$1302), and 2 once the hex file exists. Data goes
 * into a .tmp file first and is renamed to the .hex name only when the stream ends, so a cancelled
 * or failed download never leaves a partial .hex file.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class IntelligenceAccessFragment$15 implements Runnable {
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$15(IntelligenceAccessFragment fragment) {
		this.this$0 = fragment;
	}
	
	public void run() {
		try {
			// Both names share the same suffix, so the tmp file can be renamed straight to the hex
			// name.
			String hexFileName = "aclink_package_" + IntelligenceAccessFragment.access$2500(this.this$0) + ".hex";
			String tmpFileName = "aclink_package_" + IntelligenceAccessFragment.access$2500(this.this$0) + ".tmp";
			String extStorageState = Environment.getExternalStorageState();
			// When storage is not mounted, the path fields are not updated and keep whatever value
			// they already held.
			if (extStorageState.equals("mounted")) {
				IntelligenceAccessFragment.access$2602(this.this$0, Environment.getExternalStorageDirectory().getPath() + "/taltevo/aclink/");
				File dir = new File(IntelligenceAccessFragment.access$2600(this.this$0));
				if (!dir.exists()) {
					// If directory creation fails, opening the tmp file later throws IOException,
					// and the outer catch sends 0.
					dir.mkdirs();
				}
				IntelligenceAccessFragment.access$2702(this.this$0, IntelligenceAccessFragment.access$2600(this.this$0) + hexFileName);
				IntelligenceAccessFragment.access$2802(this.this$0, IntelligenceAccessFragment.access$2600(this.this$0) + tmpFileName);
			}
			// A null or empty hex path means there is no target location, so the handler gets 0
			// and nothing is downloaded.
			if (IntelligenceAccessFragment.access$2700(this.this$0) == null) {
				IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
				return;
			} else if (IntelligenceAccessFragment.access$2700(this.this$0) == "") {
				IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
				return;
			} else {
				File hexFile = new File(IntelligenceAccessFragment.access$2700(this.this$0));
				// An existing hex file is reused as is: the download is skipped and 2 is sent.
				if (!hexFile.exists()) {
					File tmpFile = new File(IntelligenceAccessFragment.access$2800(this.this$0));
					// Opening the stream creates or truncates the tmp file, so leftover bytes from
					// an earlier attempt are overwritten.
					FileOutputStream fos = new FileOutputStream(tmpFile);
					HttpURLConnection conn = null;
					InputStream is = null;
					try {
					URL url = new URL(IntelligenceAccessFragment.access$3000(this.this$0));
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// The length is -1 when the server sends none; progress is then never updated,
					// but 1 is still sent on each loop.
					int total = conn.getContentLength();
					is = conn.getInputStream();
					DecimalFormat df = new DecimalFormat("0.00");
					int len = 0;
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						len = is.read(buf);
						if (len > 0) {
							count += len;
						}
						if (total > 0) {
							// For example, 512 of 2048 bytes gives 0.25 × 100 = 25; float division
							// keeps the fraction until the int cast truncates it.
							IntelligenceAccessFragment.access$1302(this.this$0, (int) ((((float) count / ((float) total)) * 100.0f)));
						}
						IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(1);
						// The end of the stream is the only exit that renames the tmp file.
						if (len <= 0) {
							// Only a completely downloaded package replaces the hex file
							if (!tmpFile.renameTo(hexFile)) {
								IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
							} else {
								IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(2);
							}
							break;
						}
						fos.write(buf, 0, len);
						// When access$3100 is true, the loop stops after the current chunk, the
						// tmp file stays unrenamed and no final message is sent.
						if (IntelligenceAccessFragment.access$3100(this.this$0)) {
							break;
						}
					}
					} finally {
					// is and conn are null-checked because an exception can happen before they are
					// assigned.
					fos.close();
					if (is != null) {
						is.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
					}
				} else {
					IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(2);
					return;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
		} catch (IOException e2) {
			e2.printStackTrace();
			IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
		}
	}
}
