/*
 * Stores the bean factory Spring passes to this post-processor in a static field, so code without
 * injection can look beans up by name.
 */
package com.mellelin.platform;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * 以静态方法取得运行中的Spring容器里的bean. 由组件扫描发现; 作为BeanFactoryPostProcessor,
 * 它在任何普通bean创建之前就已记下容器, 因此其它bean的初始化方法也能使用它.
 */
@Component
public class BeanFactoryUtil implements BeanFactoryPostProcessor {

	private static ConfigurableListableBeanFactory beanFactory;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory factory) throws BeansException {
		beanFactory = factory;
	}

	public static Object getBean(String name) {
		// Works only after Spring has called postProcessBeanFactory; before that the field is null
		// and this throws NullPointerException.
		return beanFactory.getBean(name);
	}
}
