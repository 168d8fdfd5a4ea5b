/*
 * Contract for the HTTP layer: createPost builds a POST from a URL and a body string, and request
 * runs it and parses the reply into a model.
 */
package cn.com.lanlenor.nfc.http;

import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.parser.Parser;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {

    /**
     * create Http Post
     */
    HttpPost createPost(String url, String param);

    /**
     * do Request
     */
    IModel request(HttpRequestBase request,
                   Parser<? extends IModel> parser);
}
