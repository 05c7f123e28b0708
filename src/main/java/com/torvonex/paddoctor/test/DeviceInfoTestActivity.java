/*
 * Asks the user to pick the expected RAM size and then the expected internal storage size, and
 * checks each pick against the measured value. The first Next reads the first line of
 * /proc/meminfo, and the second reads the storage size from StorageInfo. Each check appends one
 * boolean to ItemResult, which setFinalResult mirrors into itemResult and the overall result.
 * Previous on the storage stage returns to RAM and drops that entry. The Ram and Rom strings are
 * set as side effects of the judge and lookup methods, and getTestItemExtraArray reads them for
 * the result text.
 */
package com.torvonex.paddoctor.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.utils.StorageInfo;
import com.torvonex.paddoctor.utils.log.PrintLog;
import com.torvonex.paddoctor.widgets.CustomNumberPicker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoTestActivity extends TestActivity implements View.OnClickListener {
	/**
	 * The long first factor keeps the product in long; 32 * 1024^3 = 2^35 would overflow int.
	 */
	public final static long ROM1G = 1L * 1024 * 1024 * 1024;
	public final static long ROM4G = 4L * 1024 * 1024 * 1024;
	public final static long ROM8G = 8L * 1024 * 1024 * 1024;
	public final static long ROM16G = 16L * 1024 * 1024 * 1024;
	public final static long ROM32G = 32L * 1024 * 1024 * 1024;
	public final static long ROM64G = 64L * 1024 * 1024 * 1024;
	public final static long ROM128G = 128L * 1024 * 1024 * 1024;
	/**
	 * The picker index into this array is the position given to jadgeMemory, so its order must
	 * match that method's cases 0 to 5.
	 */
	private static final String[] MEMORYS = { "512 M", "1 G", "1.5 G", "2 G",
			"3 G", "4 G" };


	/**
	 * The order must match jadgeStorage's cases 0 to 6, which use the picker index as the
	 * position.
	 */
	private static final String[] STORAGES = { "1 G", "4 G", "8 G", "16 G",
			"32 G","64 G","128 G" };

	private PrintLog log = new PrintLog("DeviceInfoTestActivity", true);

	// 0 for memory, 1 for Rom
	private int curStage = STAGE_RAM;
	private CustomNumberPicker mPicker;
	private Button mNext;
	private Button mPrevious;
	private TextView mTitle;
	public String Ram;
	public String Rom;
	long RamValue;
	long RomValue;
	boolean isCurrentTest;
	List<Boolean> ItemResult = new ArrayList<Boolean>();
	boolean[] itemResult;
	public static final int STAGE_RAM = 0;

	public static final int STAGE_NAND = 1;
	boolean isRamRight;
	boolean isRomRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_deviceinfo);
		initResources();
		initUi();
	}

	private void initResources() {
		mPicker = (CustomNumberPicker) findViewById(R.id.test_deviceinfo_picker);
		mNext = (Button) findViewById(R.id.test_deviceinfo_next);
		mPrevious = (Button) findViewById(R.id.test_deviceinfo_previous);
		mTitle = (TextView) findViewById(R.id.test_deviceinfo_title);
		mNext.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
	}

	private void initUi() {
		changeStage(STAGE_RAM);
	}

	@Override
	protected String[] getTestItemNameArray() {
		String[] ItemName = {
				getResources().getString(R.string.ram_test),
				getResources().getString(R.string.rom_test) };
		return ItemName;
	}

	@Override
	protected String[] getTestItemExtraArray() {
		String[] ItemExtra = null;
		// A passing check shows the label set when it passed. A failing one shows the label that
		// the lookup finds for the measured value, which keeps the previous label if no range
		// matches.
		if (isRamRight && isRomRight) {
			ItemExtra = new String[] {
					String.format(getString(R.string.ram_rusult_extra), Ram),
					String.format(getString(R.string.rom_rusult_extra), Rom) };
		} else if (!isRamRight && isRomRight) {
			ItemExtra = new String[] {
					String.format(getString(R.string.ram_rusult_extra),
							getRealRam(RamValue)),
					String.format(getString(R.string.rom_rusult_extra), Rom) };
		} else if (isRamRight && !isRomRight) {
			ItemExtra = new String[] {
					String.format(getString(R.string.ram_rusult_extra), Ram),
					String.format(getString(R.string.rom_rusult_extra),
							getRealRom(RomValue)) };
		} else {
			ItemExtra = new String[] {
					String.format(getString(R.string.ram_rusult_extra),
							getRealRam(RamValue)),
					String.format(getString(R.string.rom_rusult_extra),
							getRealRom(RomValue)) };
		}
		return ItemExtra;
	}

	@Override
	protected String getTestTag() {
		return Constant.item_internal_tag[2];
	}

	/**
	 * For RAM the range shrinks before the shorter label array is set. For storage the longer
	 * array is set before the range grows. In both cases the labels cover the range at each step.
	 */
	private void changeStage(int stage) {
		switch (stage) {
		case STAGE_RAM:
			mTitle.setText(R.string.testing_deviceinfo_title_ram);
			mPicker.setMinValue(0);
			mPicker.setMaxValue(MEMORYS.length - 1);
			mPicker.setDisplayedValues(MEMORYS);
			break;
		case STAGE_NAND:
			mTitle.setText(R.string.testing_deviceinfo_title_nand);
			mPicker.setDisplayedValues(STORAGES);
			mPicker.setMinValue(0);
			mPicker.setMaxValue(STORAGES.length - 1);
			break;

		default:
			break;
		}
		curStage = stage;
	}

	@Override
	public void onClick(View v) {
		if (v == mNext) {
			if (curStage == STAGE_RAM) {
				int position = mPicker.getValue();
				// The value is in kB, as /proc/meminfo reports it.
				RamValue = getMemory();
				isRamRight = jadgeMemory(position, RamValue);
				ItemResult.add(isRamRight);
				setFinalResult(ItemResult);
				setItemResultArray(itemResult);
				// The RAM result is stored before moving on, so the storage check appends as the
				// second entry.
				changeStage(STAGE_NAND);
			} else if (curStage == STAGE_NAND) {
				int position = mPicker.getValue();
				// The value is compared in bytes against the ROM constants.
				RomValue = StorageInfo.getVenderInternalStorageSize();
				isRomRight = jadgeStorage(position, RomValue);
				ItemResult.add(isRomRight);
				setFinalResult(ItemResult);
				setItemResultArray(itemResult);
				showResultActivity();
			}
		} else if (v == mPrevious && curStage == STAGE_NAND) {
			changeStage(STAGE_RAM);
			// the RAM result, the only entry so far, is taken back
			ItemResult.remove(ItemResult.size() - 1);
			setFinalResult(ItemResult);
			setItemResultArray(itemResult);
		}
	}

	/**
	 * The picked position chooses a range, open below and closed above; a match sets Rom and
	 * passes. For example, position 3 with 12 GiB is above 8G and at most 16G, so it passes as "16
	 * GB". A position outside 0 to 6 returns false.
	 */
	private boolean jadgeStorage(int position, long romValue) {
		boolean StorageResult = false;
		switch (position) {
		case 0:
			if (romValue <= ROM1G && romValue > ROM1G / 2) {
				Rom = "1 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 1:
			if (romValue <= ROM4G && romValue > ROM1G) {
				Rom = "4 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 2:
			if (romValue <= ROM8G && romValue > ROM8G / 2) {
				Rom = "8 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 3:
			if (romValue <= ROM16G && romValue > ROM8G) {
				Rom = "16 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 4:
			if (romValue <= ROM32G && romValue > ROM16G) {
				Rom = "32 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 5:
			if (romValue <= ROM64G && romValue > ROM32G) {
				Rom = "64 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		case 6:
			if (romValue <= ROM128G && romValue > ROM64G) {
				Rom = "128 GB";
				StorageResult = true;
			} else {
				StorageResult = false;
			}
			break;
		default:
			break;
		}
		return StorageResult;

	}

	/**
	 * The bounds are in kB, so 512 * 1024 is 512 MiB. For example, 1,900,000 kB at position 3 is
	 * above 1572864 and at most 2097152, so it passes as "2 GB".
	 */
	private boolean jadgeMemory(int position, long ramValue) {
		boolean MemoryResult = false;
		switch (position) {
		case 0:
			if (ramValue < 512 * 1024 && ramValue > 256 * 1024) {
				Ram = "512 MB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		case 1:
			if (ramValue < 512 * 1024 * 2 && ramValue > 512 * 1024) {
				Ram = "1 GB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		case 2:
			if (ramValue <= 1572864 && ramValue > 512 * 1024 * 2) {
				Ram = "1.5 GB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		case 3:
			if (ramValue <= 512 * 1024 * 4 && ramValue > 1572864) {
				Ram = "2 GB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		case 4:
			if (ramValue <= 512 * 1024 * 6 && ramValue > 512 * 1024 * 4) {
				Ram = "3 GB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		case 5:
			if (ramValue <= 512 * 1024 * 8 && ramValue > 512 * 1024 * 6) {
				Ram = "4 GB";
				MemoryResult = true;
			} else {
				MemoryResult = false;
			}
			break;
		default:
			break;
		}
		return MemoryResult;

	}

	/**
	 * The position is fixed at 0, so the switch enters case 0 and falls through each case whose
	 * range fails, stopping at the first match. For example, 3,000,000 kB falls through cases 0 to
	 * 3 and sets "3 GB" in case 4. If no range matches, Ram keeps its prior value.
	 */
	private String getRealRam(long ramValue) {

		int position = 0;
		switch (position) {
		case 0:
			if (ramValue < 512 * 1024 && ramValue > 256 * 1024) {
				Ram = "512 MB";
				break;
			}
		case 1:
			if (ramValue < 512 * 1024 * 2 && ramValue > 512 * 1024) {
				Ram = "1 GB";
				break;
			}
		case 2:
			if (ramValue <= 1572864 && ramValue > 512 * 1024 * 2) {
				Ram = "1.5 GB";
				break;
			}
		case 3:
			if (ramValue <= 512 * 1024 * 4 && ramValue > 1572864) {
				Ram = "2 GB";
				break;
			}
		case 4:
			if (ramValue <= 512 * 1024 * 6 && ramValue > 512 * 1024 * 4) {
				Ram = "3 GB";
				break;
			}
		case 5:
			if (ramValue <= 512 * 1024 * 8 && ramValue > 512 * 1024 * 6) {
				Ram = "4 GB";
				break;
			}
		default:
			break;
		}
		return Ram;

	}

	/**
	 * Works the same way as getRealRam: it enters at case 0 and falls through to the first
	 * matching range. For example, 20 GiB sets "32 GB" in case 4, and with no match Rom keeps its
	 * prior value.
	 */
	private String getRealRom(long romValue) {
		int position = 0;
		switch (position) {
		case 0:
			if (romValue <= ROM1G && romValue > ROM1G / 2) {
				Rom = "1 GB";
				break;
			}
		case 1:
			if (romValue <= ROM4G && romValue > ROM1G) {
				Rom = "4 GB";
				break;
			}
		case 2:
			if (romValue <= ROM8G && romValue > ROM8G / 2) {
				Rom = "8 GB";
				break;
			}
		case 3:
			if (romValue <= ROM16G && romValue > ROM8G) {
				Rom = "16 GB";
				break;
			}
		case 4:
			if (romValue <= ROM32G && romValue > ROM16G) {
				Rom = "32 GB";
				break;
			}
		case 5:
			if (romValue <= ROM64G && romValue > ROM32G) {
				Rom = "64 GB";
				break;
			}
		case 6:
			if (romValue <= ROM128G && romValue > ROM64G) {
				Rom = "128 GB";
				break;
			}
		default:
			break;
		}
		return Rom;

	}

	/**
	 * Reads one line, strips every non-digit and parses the rest. For example, "MemTotal: 1843200
	 * kB" gives 1843200. If the read fails, the text has no digits and parseLong throws
	 * NumberFormatException.
	 */
	private long getMemory() {
		StringBuffer sb = new StringBuffer();
		try {
			FileReader filereader = new FileReader("/proc/meminfo");
			BufferedReader bufferedreader = new BufferedReader(filereader);
			for (int i = 0; i < 1; i++) {
				String aline = bufferedreader.readLine();
				sb.append(aline + '\n');
			}
			if (bufferedreader != null) {
				bufferedreader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String RamTrans = sb.toString();
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		String ramString = p.matcher(RamTrans).replaceAll("").trim();
		return Long.parseLong(ramString);
	}

	/**
	 * Same rule as in the DDR test: the list is copied in order, and any false entry fails the
	 * whole test.
	 */
	private void setFinalResult(List<Boolean> list) {
		itemResult = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			itemResult[i] = list.get(i);
		}
		if (list.contains(false)) {
			setTestResult(false);
		} else {
			setTestResult(true);
		}
	}
}
