/*
 * Extends logback's time-based rolling so that analytics log files of three priority levels (p0,
 * p1, p2) roll by a per-level size limit read from PolicyParser. On each rollover it packs the
 * finished .pN.log files of a level into a tar.gz under analytics-logs, but only when their total
 * size reaches that level's bulk limit or its elapse deadline has passed. It then asks
 * EventTracker to flush that level after a random delay. The per-level deadlines live in nextCheck
 * and are computed lazily on first check. Leftover .gz archives are re-flushed at the start of
 * every rollover.
 */
package ch.qos.logback.core.rolling;

import android.content.Context;

import ch.qos.logback.core.rolling.helper.FileNamePattern;

import com.lanvenor.analytics.ApplicationContextHolder;
import com.lanvenor.analytics.EventTracker;
import com.lanvenor.analytics.Logger;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analytics.utils.FileUtils;
import com.lanvenor.analytics.utils.GzipUtils;
import com.lanvenor.analytics.utils.TarUtils;
import com.lanvenor.analytics.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TBRPPolicy<E> extends TimeBasedRollingPolicy<E> {
	/**
	 * Tag passed to every Logger.log call in this class.
	 */
	private static final String LOGTAG = "DotAnalytics.TBRP";
	
	/**
	 * Trigger reasons passed as the type to delayFlush: SIZE leaves the delay at 0, ELAPSE draws
	 * from the mid smoothing range, REPAIR from the low range.
	 */
	private static final int TRIGGER_REASON_SIZE = 0;
	private static final int TRIGGER_REASON_ELAPSE = 1;
	
	/**
	 * REPAIR's value 2 is also compared against a priority level in isTriggeringEvent.
	 */
	private static final int TRIGGER_REASON_REPAIR = 2;

	/**
	 * Both arrays are indexed by priority level 0–2. nextCheck holds the epoch-millisecond
	 * deadline per level, and initCheck records whether that deadline has been computed yet.
	 */
	protected long[] nextCheck = {0, 0, 0};
	protected boolean[] initCheck = {false, false, false};

	@Override
	public void start() {
		super.start();

		// Assigns both patterns again after the parent start has run; the WCS pattern is the
		// archive name pattern with the compression suffix stripped for the configured mode.
		fileNamePattern = new FileNamePattern(fileNamePatternStr, context);
		fileNamePatternWCS = new FileNamePattern(ch.qos.logback.core.rolling.helper.Compressor.computeFileNameStr_WCS(
				fileNamePatternStr, compressionMode), context);
	}

	@Override
	public void rollover() {
		Context context = ApplicationContextHolder.getInstance().getContext();
		PolicyParser policyParser = PolicyParser.getInstance(context);
		Logger.log(context, LOGTAG, "Rolling ...");
		super.rollover();

		// The level comes from the active file name, so a p2 file drives the checks of all three
		// levels.
		int currentLevel = getPriority();
		
		// Runs before the checks, so archives left from earlier runs are scheduled before any new
		// ones are built.
		prePost(context, currentLevel);
		
		// the lowest level also checks the high and middle levels
		if (currentLevel == 2) {
			checking(context, policyParser, 0);
			checking(context, policyParser, 1);
		}

		checking(context, policyParser, currentLevel);
	}

	// judge whether the active file should be rolled over, using the size limit of its priority level
	@Override
	public boolean isTriggeringEvent(File activeFile, E event) {
		// Assumes the configured triggering policy is a SizeAndTimeBasedFNATP; any other type
		// throws ClassCastException here.
		SizeAndTimeBasedFNATP<E> timeBasedFNATP = (SizeAndTimeBasedFNATP<E>) getTimeBasedFileNamingAndTriggeringPolicy();

		Context context = ApplicationContextHolder.getInstance().getContext();

		Logger.log(context, LOGTAG, "filename: " + activeFile.getName()
				+ " length: " + activeFile.length());

		Logger.log(context, LOGTAG,
				"default file maxsize: " + timeBasedFNATP.getMaxFileSize());
		Logger.log(context, LOGTAG,
				"default file maxhistory: " + getMaxHistory());
		PolicyParser policyParser = PolicyParser.getInstance(context);
		// Without a policy, this event never causes a rollover.
		if (policyParser == null) {
			return false;
		}

		long triggerMark = getRolloverLimit(activeFile, policyParser);
		// Pushes the level's limit into the size policy as text, e.g. 10485760 becomes "10MB". An
		// unmatched file name yields a limit of 0, written as "0".
		timeBasedFNATP.setMaxFileSize(bytes2String(triggerMark));
		Logger.log(
				context,
				LOGTAG,
				"real file maxsize: " + bytes2String(triggerMark));

		
		// Converts retention from milliseconds to hours, e.g. 172800000 ms gives 48. Integer
		// division truncates any partial hour.
		setMaxHistory((int) (policyParser.retentionMillis / 3600 / 1000));
		
		Logger.log(context, LOGTAG,
				"real file maxhistory: " + getMaxHistory());
		
		// Both this branch and the lines below return the parent's decision, which compares
		// against the size limit set above.
		if(getPriority() == TRIGGER_REASON_REPAIR || activeFile.length() <= 25) {
			return super.isTriggeringEvent(activeFile, event);
		}
		
	   if (!super.isTriggeringEvent(activeFile, event)) {
        /* not yet: the underlying policy triggers the rollover at a later event */
        return false;
       }
	   
	   return true;
	}
	
	// judge the priority level based on variable data name(the extension name contains the level)
	private int getPriority() {
		// Names are tested for p0, then p1, then p2 as plain substrings. A name with none of them
		// stays at level 2.
		int level = 2;
		String activeFileName = getActiveFileName();
		if (activeFileName.contains("p0"))
			level = 0;
		else if (activeFileName.contains("p1"))
			level = 1;
		else if (activeFileName.contains("p2"))
			level = 2;
		
		return level;
	}

	// get the bulk upload data limit of the given priority level (the one checked, not the rolling file's)
	private long getBulkUploadLimit(PolicyParser policyParser, int requestCode) {
		// Stays 0 for any request code outside 0–2. In that case capacityCheck reports full
		// whenever at least one file exists.
		long bulkLimit = 0;

		if (requestCode == 0) {
			// The limit is rounded to the nearest whole byte.
			bulkLimit = Math.round(policyParser.bulkLimitP0 / policyParser.bulkDivisor);
		} else if (requestCode == 1) {
			bulkLimit = Math.round(policyParser.bulkLimitP1 / policyParser.bulkDivisor);
		} else if (requestCode == 2) {
			bulkLimit = Math.round(policyParser.bulkLimitP2 / policyParser.bulkDivisor);
		}

		return bulkLimit;
	}

	// get the rolling over data limit based on different priority levels
	private long getRolloverLimit(File activeFile, PolicyParser policyParser) {
		// Returns 0 when the name carries no level.
		long triggerMark = 0;
		if (activeFile.getName().contains("p0")) {
			triggerMark = policyParser.rolloverLimitP0;
		} else if (activeFile.getName().contains("p1")) {
			triggerMark = policyParser.rolloverLimitP1;
		} else if (activeFile.getName().contains("p2")) {
			triggerMark = policyParser.rolloverLimitP2;
		}
		
		return triggerMark;
	}

	// compress the specified level of list files to tar.gz format
	private boolean archiving(Context context, int requestCode) {
		List<File> files;
		// Only files named like "x_y.pN.log" for this level are packed; see getFiles.
		files = getFiles(FileUtils.listFiles(context.getFilesDir() + "/analytics-logs"), requestCode);

		if (files.size() == 0)
			return false;

		// The archive name carries the hour, so a second archive of the same level within the same
		// hour collides with the first.
		String currentHour = TimeUtils.format(TimeUtils
				.now(), "yyyy_MM_dd_HH");
		File outputTar = new File(context.getFilesDir() + "/analytics-logs/"
				+ context.getPackageName() + "_" + currentHour + ".p"
				+ requestCode + ".tar");
		File outputGzip = new File(context.getFilesDir() + "/analytics-logs/"
				+ context.getPackageName() + "_" + currentHour + ".p"
				+ requestCode + ".gz");
		
		// Returns false without packing, so the logs stay in place for a later rollover and no
		// flush is scheduled.
		if(outputGzip.exists()) {
			Logger.log(
					context, LOGTAG,
					"The same name gzip file("
							+ outputGzip.getAbsolutePath()
							+ ") is existed, archiving next time."
					);
			
			return false;
		}

		for (File log : files) {
			Logger.log(context, LOGTAG,
					"Archiving the file for requestCode " + requestCode
							+ " : " + log.getName());
		}

		TarUtils.tar(files, outputTar, false, true);

		// A compression failure is only logged. The method still returns true, so a flush is
		// scheduled anyway.
		try {
			GzipUtils.compress(outputTar, outputGzip, true);
		} catch (Exception e) {
			Logger.log(context, LOGTAG,
					"Compress gzip error for variable data p" + requestCode, e);
		}

		return true;
	}

	// archive and upload when the capacity or the elapsed time threshold is reached
	private void checking(Context context, PolicyParser policyParser, int requestCode) {
		// The size check wins. The elapse check runs only when the size limit is not reached, and
		// either path resets the level's deadline from the files left.
		if (capacityCheck(context, requestCode, getBulkUploadLimit(policyParser, requestCode))) {
			archiveAndFlush(context, requestCode, TRIGGER_REASON_SIZE);
			elapseReset(context, policyParser, requestCode);
		} else if (elapseCheck(context, policyParser, requestCode)) {
			archiveAndFlush(context, requestCode, TRIGGER_REASON_ELAPSE);
			elapseReset(context, policyParser, requestCode);
		}
	}
	
	private int prePost(Context context, int currentLevel) {
		int count = 0;
		// Each qualifying .gz file triggers its own flush call, so two leftover p0 archives give
		// two flushes for level 0. Files of 20 bytes or less are skipped.
		for(File file: FileUtils.listFiles(context.getFilesDir() + "/analytics-logs")) {
			if(file.getName().contains("p0.gz") && file.length() > 20) {
				Logger.log(
						context, LOGTAG,
						"The last high priority variable data maybe existed, transmit it first: " + file.getName()
						);

				delayFlush(context, 0, TRIGGER_REASON_REPAIR);
				count++;
			} else if(file.getName().contains("p1.gz") && file.length() > 20) { 
				Logger.log(
						context, LOGTAG,
						"The last middle priority variable data maybe existed, transmit it first: " + file.getName()
						);

				delayFlush(context, 1, TRIGGER_REASON_REPAIR);				
				count++;
			} else if(file.getName().contains("p2.gz") && file.length() > 20 && currentLevel == 2) {
				Logger.log(
						context, LOGTAG,
						"The last variable data maybe existed, transmit it first: " + file.getName()
						);

				delayFlush(context, 2, TRIGGER_REASON_REPAIR);
				count++;
			}
		}
		
		return count;
	}

	// check whether the total size of the specified level's log files reaches the bulk limit
	private boolean capacityCheck(Context context, int requestCode, long bulkLimit) {
		List<File> files;

		files = getFiles(FileUtils.listFiles(context.getFilesDir()
				+ "/analytics-logs"), requestCode);

		// An empty level is never full, even with a bulk limit of 0.
		if (files.size() == 0)
			return false;

		Long volume = 0L;
		for (File file : files) {
			volume += file.length();
		}

		// The check passes at equality: a total of exactly bulkLimit counts as full.
		if (volume < bulkLimit) {
			return false;
		}

		return true;
	}

	// calculate the next priority bulk data delivery time
	private void elapseReset(Context context, PolicyParser policyParser, int requestCode) {

		List<File> files;
		files = getFiles(FileUtils.listFiles(context.getFilesDir()
				+ "/analytics-logs"), requestCode);

		// With no pending logs, the deadline is one elapse period from now.
		if (files.size() == 0) {
			nextCheck[requestCode] = TimeUtils.now() + policyParser.elapseMillis;
			Logger.log(
					context,
					LOGTAG,
					"No have oldest file, estimate next trigger time by current time for requestCode "
							+ requestCode + " is: "
							+ TimeUtils.format(nextCheck[requestCode], "yyyy-MM-dd HH:mm:ss"));

			return;
		}

		// Picks the file with the smallest lastModified. For example, an oldest file written at
		// 10:00 with a one-hour elapse gives an 11:00 deadline.
		File first = files.get(0);
		for (File file : files) {
			if (file.lastModified() < first.lastModified()) {
				first = file;
			}
		}

		Logger.log(context, LOGTAG,
				"The oldest file is: " + first.getName()
				);
		nextCheck[requestCode] = TimeUtils.toDate(first.lastModified())
				.getTime()
				+ policyParser.elapseMillis;
		Logger.log(context, LOGTAG,
				"Estimate next trigger time for requestCode " + requestCode
						+ " is: "
						+ TimeUtils.format(nextCheck[requestCode], "yyyy-MM-dd HH:mm:ss"));
	}

	// check if enters data delivery stage
	private boolean elapseCheck(Context context, final PolicyParser policyParser, final int requestCode) {
		// The first check of each level computes its deadline lazily. The flag is per instance, so
		// a new policy object recomputes it.
		if (!initCheck[requestCode]) {
			elapseReset(context, policyParser, requestCode);

			initCheck[requestCode] = true;
		}

		// The check fires once the current time reaches the deadline, including exact equality.
		if (TimeUtils.now() < nextCheck[requestCode]) {
			Logger.log(
					context,
					LOGTAG,
					"RequsetCode " + requestCode
							+ " will be triggerred at "
							+ TimeUtils.format(nextCheck[requestCode], "yyyy-MM-dd HH:mm:ss"));
			return false;
		}

		return true;
	}

	// schedule the delivery of the log after a random delay
	private void delayFlush(Context context, final int requestCode, int type) {
		Long smooth = 0L;
		PolicyParser policyParser = PolicyParser.getInstance(context);
		if(policyParser == null) {
			Logger.log(context, LOGTAG, "delayFlush: policyParser is null");
			return;
		}
		
		// For the SIZE reason, smooth stays 0 and the flush is requested without delay. With min
		// 1000 and max 5000, ELAPSE gives 1000 plus a value in 0–3999.
		if (type == TRIGGER_REASON_ELAPSE) {
			smooth = policyParser.smoothMaxMid - policyParser.smoothMinMid;
			smooth = policyParser.smoothMinMid + genRandom(smooth);
		} else if (type == TRIGGER_REASON_REPAIR) {
			smooth = policyParser.smoothMaxLow - policyParser.smoothMinLow;	
			smooth = policyParser.smoothMinLow + genRandom(smooth);
		}
		
		Logger.log(
				context, LOGTAG,
				"Trigger time is reached for requestCode " + requestCode
						+ ", smooth it to: " + TimeUtils.format(TimeUtils.now()
								+ smooth, "yyyy-MM-dd HH:mm:ss")
				);

		EventTracker eventTracker = EventTracker.getInstance(context);
		// No flush happens when EventTracker cannot be obtained; the archive stays on disk and
		// prePost picks it up on a later rollover.
		if (eventTracker != null)
			eventTracker.flush(requestCode, smooth);

	}

	private void archiveAndFlush(Context context, final int requestCode, int type) {
		// A flush is only requested when a new archive was written.
		if (archiving(context, requestCode)) {
			delayFlush(context, requestCode, type);
		}
	}

	// get all files from specified priority level directory according the filename
	public List<File> getFiles(List<File> list, final int requestCode) {
		List<File> listResult = new ArrayList<File>();

		// For requestCode 1, "app_a.p1.log" matches, while "app.p1.log" (no underscore) and
		// "app_a.p1.gz" do not.
		String extension = ".p" + requestCode + ".log";
		for (File file : list) {
			if (file.getName().endsWith(extension)
					&& file.getName().contains("_")) {
				listResult.add(file);
			}
		}

		return listResult;
	}

	// format a byte count with an MB or KB unit, or as plain bytes
	private String bytes2String(final long bytes) {
		// Integer division truncates at each step. 5242880 gives "5MB", 1048576 gives "1024KB"
		// because 1024 is not above 1024, 2048 gives "2KB", and 1024 gives "1024".
		return bytes / 1024 > 1024 ? "" + bytes / 1024 / 1024 + "MB"
				: bytes > 1024 ? "" + bytes / 1024 + "KB" : "" + bytes;
	}

	// produce a random number in [0, smooth-1]
	public Long genRandom(final Long smooth) {
		// A zero range returns 0 and avoids nextInt, which rejects a bound of 0. A negative range
		// reaches nextInt and throws IllegalArgumentException.
		if (smooth == 0) {
			return 0L;
		}

		// The generator is seeded with the current time on every call.
		Random random = new Random(TimeUtils.now());

		return (long) random.nextInt(smooth.intValue());
	}
}
