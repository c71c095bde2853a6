/*
 * Plain holder for one Facebook post's title, message, link, publish date and numeric ID, all set
 * by the constructor.
 */
package it.ixladex.jsc18;

import java.util.Date;

class FacebookPost {
    String message, link, title;
    Date publishDate;
    long ID;


    FacebookPost(String title, String message, Date publishDate, long id,  String link) {
        this.message = message;
        this.publishDate = publishDate;
        this.ID = id;
        this.title = title;
        this.link = link;

    }
}
