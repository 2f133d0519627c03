/*
 * Lets Groovy code drive an HTTP flow through a small builder language. Unknown property names
 * read and write the flow arguments, and unknown method calls build UTF-8 XML with a shared
 * MarkupBuilder. The get, post, put and delete helpers pass a map through mapToParam before
 * request. mapToParam turns closures and maps into XML bytes and response processors.
 */
package net.galnenia.groovy.http

import groovy.xml.MarkupBuilder

import net.galnenia.commons.httpclient.HtmlDownResponseProcesser
import net.galnenia.commons.httpclient.HttpFlow
import net.galnenia.commons.httpclient.HttpFlowParam
import net.galnenia.commons.httpclient.HttpMethod
import net.galnenia.commons.util.StringUtils
import net.galnenia.groovy.commons.GroovyUtils

abstract class AbstractGroovyHttpFlow extends HttpFlow{

	private MarkupBuilder builder

	// unknown properties are read from and written to the flow arguments
	def propertyMissing(String name){
		return args[name]
	}

	void propertyMissing(String name, def arg){
		args[name] = arg
	}

	// unknown methods build xml; the outermost call returns the built document as bytes
	def methodMissing(String name, def args){
		ByteArrayOutputStream out = null
		OutputStreamWriter writer = null
		// Only the outermost call creates the builder; nested calls made inside its closure reuse
		// it, add to the same document and return null.
		if(builder == null){
			out = new ByteArrayOutputStream()
			writer = new OutputStreamWriter(out, "UTF-8")
			builder = new MarkupBuilder(writer)
		}
		try{
			builder.invokeMethod(name, args)
		}finally{
			// The builder is cleared, even when building fails, so the next top-level call starts
			// a new document.
			if(out != null) builder = null
		}
		// The writer is flushed so its buffered bytes reach out.
		if(out != null){
			writer.flush()
			return out.toByteArray()
		}
		return null
	}

	protected HttpFlowParam mapToParam(Map<String,Object> param){
		def xml = param['xml']
		// Other values under xml, such as bytes already built, are left as they are.
		if(xml instanceof Closure){
			ByteArrayOutputStream out = new ByteArrayOutputStream()
			GroovyUtils.closureToXml(xml ,out)
			param['xml'] = out.toByteArray()
		}

		def processXml = param['processXml']
		if(processXml instanceof Closure){
			// processXml is removed so it is not part of the map converted below.
			param.remove("processXml")
			param['processer'] = new GroovyXmlResponseProcessor(processXml)
		}

		def downHtml = param['downHtml']
		if(downHtml instanceof Map){
			param['downHtml'] = downHtml as HtmlDownResponseProcesser
		}

		return param as HttpFlowParam
	}

	protected void get(Map<String,Object> param){
		this.request(HttpMethod.GET,mapToParam(param))
	}
	protected void post(Map<String,Object> param){
		this.request(HttpMethod.POST,mapToParam(param))
	}
	protected void put(Map<String,Object> param){
		this.request(HttpMethod.PUT,mapToParam(param))
	}
	protected void delete(Map<String,Object> param){
		this.request(HttpMethod.DELETE,mapToParam(param))
	}
	protected void request(String method,Map<String,Object> param){
		this.request(method,mapToParam(param))
	}

	protected String processHtml(Map<String,Object> param){
		// Removing html and url keeps them out of the map converted to a processer.
		String html = param.remove('html')
		String url = param.remove('url')
		if(StringUtils.isEmpty(url)) url = getLastUrl()
		return (param as HtmlDownResponseProcesser).process(html,url,this)
	}

}
