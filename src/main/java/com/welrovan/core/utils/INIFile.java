/*
 * Reads, edits and writes INI-style settings held in memory as sections of name/value properties,
 * both kept in insertion order. The constructor checks the path, calling Utilities to write
 * default settings when the file does not exist, then parses the file line by line into INISection
 * objects. Each section holds INIProperty entries, along with any '#' comment lines that came
 * before them. Lookups ignore case because keys are stored upper-cased while the original names
 * are kept for output. Getters and setters change only the in-memory map; the file changes only
 * when save rewrites it.
 */
package com.welrovan.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class INIFile {
	private final String mStrFile;
	/**
	 * Environment snapshot taken once at construction; getPropValue uses it to expand %NAME%
	 * references.
	 */
	private final Properties mPropEnv = getEnvVars();
	/**
	 * Keyed by upper-cased section name; LinkedHashMap keeps the order in which sections were read
	 * or added, and save writes them in that order.
	 */
	private final LinkedHashMap<String, INISection> mHMapSections = new LinkedHashMap<>(4);

	/**
	 * Parsing runs only if checkFile reports a regular file; otherwise the object starts with no
	 * sections.
	 */
	public INIFile(String strFile) {
		mStrFile = strFile;
		if (checkFile(mStrFile))
			loadFile();
	}

	/**
	 * A missing section or property gives the empty string rather than null.
	 */
	public String getStringProperty(String sectionName, String propName) {
		sectionName = sectionName.toUpperCase();
		INISection section = mHMapSections.get(sectionName);
		if (section != null) {
			INIProperty prop = section.getProperty(propName);
			if (prop != null)
				return prop.getPropValue();
		}
		return "";
	}

	public Integer getIntegerProperty(String sectionName, String propName) {
		sectionName = sectionName.toUpperCase();
		// Integer.MAX_VALUE is the result for a missing section or property and for a value that
		// does not parse. For example, "fps = abc" returns MAX_VALUE, while "fps = 60" returns 60.
		int retVal = Integer.MAX_VALUE;
		INISection section = mHMapSections.get(sectionName);
		if (section != null) {
			INIProperty prop = section.getProperty(propName);
			if (prop != null) {
				try {
					String strValue = prop.getPropValue();
					if (strValue != null)
						retVal = Integer.parseInt(strValue);
				} catch (NumberFormatException ignored) {
				}
			}
		}

		return retVal;
	}

	/**
	 * The map key is upper-cased, but a new section keeps sectionName as given, so setting in
	 * "Graphics" writes "[Graphics]" and a later read with "GRAPHICS" finds it.
	 */
	public void setStringProperty(String sectionName, String propName, String value, String comments) {
		String sectionKey = sectionName.toUpperCase();
		INISection section = mHMapSections.get(sectionKey);
		if (section == null) {
			section = new INISection(sectionName);
			mHMapSections.put(sectionKey, section);
		}

		section.setProperty(propName, value, comments);
	}

	public void setIntegerProperty(String sectionName, String propName, int value, String comments) {
		String sectionKey = sectionName.toUpperCase();
		INISection section = mHMapSections.get(sectionKey);
		if (section == null) {
			section = new INISection(sectionName);
			mHMapSections.put(sectionKey, section);
		}
		section.setProperty(propName, Integer.toString(value), comments);
	}

	/**
	 * Deletes any existing file and writes every section followed by a blank CRLF line. An
	 * IOException stops the writing without being reported, and the finally block still closes the
	 * writer.
	 */
	public void save() {
		FileWriter wFile = null;
		try {
			// With no sections, save returns before touching the file, so an existing file is left
			// as it is.
			if (mHMapSections.isEmpty()) {
				return;
			}

			File f = new File(mStrFile);
			if (f.exists()) {
				f.delete();
			}

			wFile = new FileWriter(f);
			for (Map.Entry<String, INISection> section : mHMapSections.entrySet()) {
				wFile.write(section.getValue().toString());
				wFile.write("\r\n");
			}

		} catch (IOException e) {
		} finally {
			closeWriter(wFile);
		}
	}

	/**
	 * Copies System.getenv into a Properties object; if the copy throws one of the caught
	 * exceptions, the result is null.
	 */
	private Properties getEnvVars() {
		Properties retVal = null;
		try {
			Map<String, String> env = System.getenv();
			retVal = new Properties();
			for (String envVarName : env.keySet()) {
				retVal.setProperty(envVarName, env.get(envVarName));
			}
		} catch (SecurityException | ClassCastException | NullPointerException ignored) {
		}

		return retVal;
	}

	/**
	 * Opens the file and delegates parsing; the finally block closes both readers whether or not
	 * parsing succeeded.
	 */
	private void loadFile() {
		FileReader reader = null;
		BufferedReader bReader = null;
		try {
			reader = new FileReader(mStrFile);
			bReader = new BufferedReader(reader);
			loadFile(bReader);
		} catch (FileNotFoundException e) {
			mHMapSections.clear();
		} finally {
			closeReader(bReader);
			closeReader(reader);
		}
	}

	/**
	 * Comment lines accumulate until the next section header or property line, which takes them
	 * and resets the buffer. A section is stored only when the next header appears or input ends.
	 * Any IOException or NullPointerException clears every section read so far.
	 */
	private void loadFile(BufferedReader source) {
		String line = "";
		String sectionName = null;
		INISection section = null;
		String comments = null;
		try {
			while (source.ready() && (line != null)) {
				line = source.readLine();
				if (StringUtils.isBlank(line)) {
					continue;
				}

				// Consecutive comment lines are joined with CRLF, so "#a" then "#b" becomes
				// "#a\r\n#b".
				if (line.startsWith("#")) {
					if (StringUtils.isEmpty(comments)) {
						comments = line;
					} else {
						comments = comments + "\r\n" + line;
					}
				} else if ((line.startsWith("[")) && (line.endsWith("]"))) {
					if (section != null) {
						mHMapSections.put(sectionName.trim().toUpperCase(), section);
					}

					// Text between the brackets; "[ Video ]" gives the name "Video" after trim and
					// the key "VIDEO".
					sectionName = line.substring(1, line.length() - 1);
					section = new INISection(sectionName.trim(), comments);
					comments = null;
				} else {
					int idx = line.indexOf("=");
					// Lines before any section header are dropped, and so are lines starting with
					// "=", since idx must be above zero. "fps = 60" splits into name "fps" and
					// value "60".
					if (idx > 0 && section != null) {

						String propName = line.substring(0, idx).trim();
						String propValue = line.substring(idx + 1).trim();
						section.setProperty(propName, propValue, comments);
						comments = null;
					}
				}
			}

			// Stores the last section, which no following header would store.
			if (section != null) {
				mHMapSections.put(sectionName.trim().toUpperCase(), section);
			}
		} catch (FileNotFoundException e) {
			mHMapSections.clear();
		} catch (IOException | NullPointerException e) {
			mHMapSections.clear();
		}
	}

	private void closeReader(Reader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (IOException ignored) {

		}
	}

	private void closeWriter(Writer writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException ignored) {

		}
	}

	/**
	 * When the file is absent, Utilities is asked to write defaults, and existence is checked
	 * again, so a file created by that call is then loaded.
	 */
	private boolean checkFile(String strFile) {
		boolean retVal = false;
		try {
			File fChk = new File(strFile);
			if (!fChk.exists()) {
				Utilities.INSTANCE.writeDefaultSettings();
			}

			if (fChk.exists() && fChk.isFile()) {
				retVal = true;
			}
		} catch (Exception ignored) {

		}

		return retVal;
	}

	public class INISection {
		private final String mStrName;
		private String mStrComment;
		private final LinkedHashMap<String, INIProperty> mHMapProps;

		INISection(String name) {
			mStrName = name;
			mHMapProps = new LinkedHashMap<String, INIProperty>(4);
		}

		INISection(String name, String comment) {
			mStrName = name;
			mStrComment = comment;
			mHMapProps = new LinkedHashMap<String, INIProperty>(4);
		}

		/**
		 * Re-setting an existing name, in any case, replaces only the value; the stored name
		 * casing and comments stay as they were first set.
		 */
		void setProperty(String name, String value, String comments) {
			String propName = name.toUpperCase();
			if (mHMapProps.containsKey(propName)) {
				INIProperty prop = mHMapProps.get(propName);
				if (prop != null)
					prop.setPropValue(value);
			} else {
				mHMapProps.put(propName, new INIProperty(name, value, comments));
			}
		}

		INIProperty getProperty(String name) {
			String key = name.toUpperCase();
			if (mHMapProps.containsKey(key)) {
				return mHMapProps.get(key);
			} else
				return null;
		}

		/**
		 * A comment not starting with '#' gets one prepended, so the written file parses back as a
		 * comment.
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer(128);
			if (mStrComment != null) {
				if (!mStrComment.startsWith("#")) {
					sb.append("#");
				}
				sb.append(mStrComment).append("\r\n");
			}

			sb.append("[").append(mStrName).append("]\r\n");
			for (Map.Entry<String, INIProperty> entry : mHMapProps.entrySet()) {
				sb.append(entry.getValue().toString()).append("\r\n");
			}

			return sb.toString();
		}
	}

	public class INIProperty {

		private final String mStrName;
		private final String mStrComments;
		private String mStrValue;

		INIProperty(String name, String value, String comments) {
			mStrName = name;
			mStrValue = value;
			mStrComments = comments;
		}

		// Expands the first %NAME% reference with the matching environment variable.
		String getPropValue() {
			String strValue = mStrValue;
			// Only the first pair of '%' signs is expanded. With HOME set to "/root", "%HOME%/cfg"
			// becomes "/root/cfg"; an unknown variable leaves the text unchanged.
			int idx = strValue.indexOf("%");
			if (idx >= 0) {
				int nextIdx = strValue.indexOf("%", idx + 1);
				if (nextIdx > idx) {
					String evName = strValue.substring(idx + 1, nextIdx);
					String evValue = mPropEnv.getProperty(evName);
					if (evValue != null) {
						strValue = strValue.substring(0, idx) + evValue + strValue.substring(nextIdx + 1);
					}
				}
			}

			return strValue;
		}

		void setPropValue(String propValue) {
			mStrValue = propValue;
		}

		/**
		 * Writes "name = value" using the raw stored value, so %NAME% references are saved
		 * unexpanded.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(128);
			if (mStrComments != null) {
				if (!mStrComments.startsWith("#")) {
					sb.append("#");
				}
				sb.append(mStrComments).append("\r\n");
			}

			sb.append(mStrName).append(" = ").append(mStrValue);

			return sb.toString();
		}

	}

	private static class StringUtils {
		static boolean isEmpty(String value) {
			return value == null || value.length() == 0;
		}

		/**
		 * Treats null, empty and whitespace-only lines alike, so the parser skips all of them.
		 */
		static boolean isBlank(String value) {
			if (value == null)
				return true;
			int count = value.length();
			if (count == 0)
				return true;
			for (int i = 0; i < count; i++)
				if (!Character.isWhitespace(value.charAt(i)))
					return false;
			return true;
		}
	}

}
