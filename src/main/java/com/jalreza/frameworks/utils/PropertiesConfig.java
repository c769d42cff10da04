/*
 * Caches one Properties table per file path and keeps the file in step with it: the private
 * constructor loads existing XML once, and every setProperty writes the whole table back. Code
 * sharing a path sees the same in-memory values only by going through getInstance.
 */
package com.jalreza.frameworks.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * 本地配置文件（XML格式的Properties），每个路径一个实例，设置后立即写入文件
 */
public class PropertiesConfig extends Properties {

	/**
	 * Keyed by the exact path string, so two spellings of the same file get separate instances.
	 */
	private static HashMap<String, PropertiesConfig> instances = new HashMap<String, PropertiesConfig>();
	private String path;

	private PropertiesConfig(String path) {
		this.path = path;
		File file = new File(path);
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				// A missing or unreadable file leaves the table empty instead of failing
				// construction.
				loadFromXML(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized PropertiesConfig getInstance(String path) {
		PropertiesConfig pc = instances.get(path);
		if (pc == null) {
			pc = new PropertiesConfig(path);
			instances.put(path, pc);
		}
		return pc;
	}

	@Override
	public synchronized Object setProperty(String key, String value) {
		Object old = super.setProperty(key, value);
		File file = new File(path);
		// Creates missing parent directories before writing.
		file.getParentFile().mkdirs();
		try {
			// The full file is rewritten on each call, so n settings cost n complete writes.
			OutputStream out = new FileOutputStream(file);
			storeToXML(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return old;
	}
}
