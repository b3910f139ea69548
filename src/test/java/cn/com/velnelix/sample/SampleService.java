/*
 * Service the page calls: add returns a sum, fail throws reason.
 */
package cn.com.velnelix.sample;

import cn.com.velnelix.annotation.Service;

@Service("sampleService")
public class SampleService {

	public int add(int a, int b) {
		return a + b;
	}

	public String fail(String reason) {
		throw new IllegalStateException(reason);
	}
}
