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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class IntelligenceAccessFragment$15 implements Runnable {
	
	private static transient boolean[] $jacocoData = null;
	
	final /* synthetic */ IntelligenceAccessFragment this$0;
	
	IntelligenceAccessFragment$15(IntelligenceAccessFragment fragment) {
		boolean[] $jacocoInit = $jacocoInit();
		this.this$0 = fragment;
		$jacocoInit[0] = true;
	}
	
	public void run() {
		boolean[] $jacocoInit = $jacocoInit();
		try {
			String hexFileName = "aclink_package_" + IntelligenceAccessFragment.access$2500(this.this$0) + ".hex";
			$jacocoInit[1] = true;
			String tmpFileName = "aclink_package_" + IntelligenceAccessFragment.access$2500(this.this$0) + ".tmp";
			$jacocoInit[2] = true;
			String extStorageState = Environment.getExternalStorageState();
			$jacocoInit[3] = true;
			if (!extStorageState.equals("mounted")) {
				$jacocoInit[4] = true;
			} else {
				$jacocoInit[5] = true;
				IntelligenceAccessFragment.access$2602(this.this$0, Environment.getExternalStorageDirectory().getPath() + "/taltevo/aclink/");
				$jacocoInit[6] = true;
				File dir = new File(IntelligenceAccessFragment.access$2600(this.this$0));
				$jacocoInit[7] = true;
				if (dir.exists()) {
					$jacocoInit[8] = true;
				} else {
					$jacocoInit[9] = true;
					dir.mkdirs();
					$jacocoInit[10] = true;
				}
				IntelligenceAccessFragment.access$2702(this.this$0, IntelligenceAccessFragment.access$2600(this.this$0) + hexFileName);
				$jacocoInit[11] = true;
				IntelligenceAccessFragment.access$2802(this.this$0, IntelligenceAccessFragment.access$2600(this.this$0) + tmpFileName);
				$jacocoInit[12] = true;
			}
			if (IntelligenceAccessFragment.access$2700(this.this$0) == null) {
				$jacocoInit[13] = true;
				IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
				$jacocoInit[16] = true;
				return;
			} else if (IntelligenceAccessFragment.access$2700(this.this$0) == "") {
				$jacocoInit[15] = true;
				IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
				$jacocoInit[16] = true;
				return;
			} else {
				$jacocoInit[14] = true;
				File hexFile = new File(IntelligenceAccessFragment.access$2700(this.this$0));
				$jacocoInit[17] = true;
				if (!hexFile.exists()) {
					$jacocoInit[18] = true;
					File tmpFile = new File(IntelligenceAccessFragment.access$2800(this.this$0));
					$jacocoInit[21] = true;
					FileOutputStream fos = new FileOutputStream(tmpFile);
					HttpURLConnection conn = null;
					InputStream is = null;
					try {
					$jacocoInit[22] = true;
					URL url = new URL(IntelligenceAccessFragment.access$3000(this.this$0));
					$jacocoInit[23] = true;
					conn = (HttpURLConnection) url.openConnection();
					$jacocoInit[24] = true;
					conn.connect();
					$jacocoInit[25] = true;
					int total = conn.getContentLength();
					$jacocoInit[26] = true;
					is = conn.getInputStream();
					$jacocoInit[27] = true;
					DecimalFormat df = new DecimalFormat("0.00");
					int len = 0;
					int count = 0;
					byte[] buf = new byte[1024];
					$jacocoInit[28] = true;
					while (true) {
						len = is.read(buf);
						if (len > 0) {
							count += len;
						}
						$jacocoInit[29] = true;
						if (total > 0) {
							IntelligenceAccessFragment.access$1302(this.this$0, (int) ((((float) count / ((float) total)) * 100.0f)));
						}
						$jacocoInit[30] = true;
						IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(1);
						if (len <= 0) {
							$jacocoInit[31] = true;
							// Only a completely downloaded package replaces the hex file
							if (!tmpFile.renameTo(hexFile)) {
								$jacocoInit[32] = true;
								IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
							} else {
								$jacocoInit[33] = true;
								IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(2);
								$jacocoInit[34] = true;
							}
							break;
						}
						fos.write(buf, 0, len);
						$jacocoInit[35] = true;
						if (!IntelligenceAccessFragment.access$3100(this.this$0)) {
							$jacocoInit[36] = true;
						} else {
							$jacocoInit[37] = true;
							break;
						}
					}
					} finally {
					fos.close();
					$jacocoInit[38] = true;
					if (is != null) {
						is.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
					}
				} else {
					$jacocoInit[19] = true;
					IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(2);
					$jacocoInit[20] = true;
					return;
				}
			}
			$jacocoInit[39] = true;
		} catch (MalformedURLException e) {
			$jacocoInit[40] = true;
			e.printStackTrace();
			IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
			$jacocoInit[41] = true;
		} catch (IOException e2) {
			$jacocoInit[42] = true;
			e2.printStackTrace();
			IntelligenceAccessFragment.access$2900(this.this$0).sendEmptyMessage(0);
			$jacocoInit[43] = true;
		}
		$jacocoInit[44] = true;
	}
	
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] probes = $jacocoData;
		if (probes == null) {
			probes = Offline.getProbes(806615122250062339L, "com/taltevo/android/plugin/accesscontrol/fragment/IntelligenceAccessFragment$15", 45);
			$jacocoData = probes;
		}
		return probes;
	}
}
