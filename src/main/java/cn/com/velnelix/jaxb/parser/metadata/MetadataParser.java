/*
 * Base for decoders that turn input data into an Ebinding, held in the inherited binding field.
 */
package cn.com.velnelix.jaxb.parser.metadata;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.domain.Ebinding;

public abstract class MetadataParser {
	protected Ebinding binding = new Ebinding();
	
	abstract Ebinding decode(Object data) throws JaxbException;
}
