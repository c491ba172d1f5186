/*
 * An eager singleton: the instance is created when the class loads and reads config.properties
 * from the classpath once.
 */
package com.mellelin.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径下的 config.properties, 只读取一次
 */
public class PropertiesUtil {

	private static final PropertiesUtil instance = new PropertiesUtil();

	private final Properties properties = new Properties();

	private PropertiesUtil() {
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
			// A missing file is not an error; the properties stay empty and every lookup returns
			// null.
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			// Because this runs during static initialisation, the first use of the class surfaces
			// it as ExceptionInInitializerError.
			throw new IllegalStateException("cannot read config.properties", e);
		}
	}

	public static PropertiesUtil getInstance() {
		return instance;
	}

	public String getPropertiesValue(String key) {
		return properties.getProperty(key);
	}
}
