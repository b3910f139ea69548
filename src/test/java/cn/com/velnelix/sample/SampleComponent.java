/*
 * Empty component found by the scan, registered under its class name.
 */
package cn.com.velnelix.sample;

import cn.com.velnelix.annotation.Component;

@Component
public class SampleComponent {
}
