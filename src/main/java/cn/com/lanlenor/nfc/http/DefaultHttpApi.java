/*
 * Concrete HttpApi that passes each request and its parser straight to executeRequest in
 * AbstractHttpApi and adds no behaviour of its own; the agent string goes to the base class.
 */
package cn.com.lanlenor.nfc.http;

import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.parser.Parser;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HttpApi the app uses: the version name is its User-Agent.
 */
public class DefaultHttpApi extends AbstractHttpApi {

	public DefaultHttpApi(DefaultHttpClient client, String userAgent) {
		super(client, userAgent);
	}

	@Override
	public IModel request(HttpRequestBase request,
			Parser<? extends IModel> parser) {
		return executeRequest(request, parser);
	}
}
