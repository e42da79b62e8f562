// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (not served): the image part of a
// share message.
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String imagePath;
}
