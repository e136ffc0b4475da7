/*
 * Plain holder for one TV channel: channel_id is the local row key, channel_web_id is the key
 * MyDataSource matches on when it inserts or updates, and logo_path points to the stored logo
 * file.
 */
package com.norlaza.digicelplay.sql;

public class Channel {
	
	  private long channel_id;
	  private long channel_web_id;
	  private String name;
	  private String logo_url;
	  private String logo_path;
	/**
	 * Read as text; getChannels keeps a channel only when this text contains Confi.timeZoneThis,
	 * and a substring match is enough.
	 */
	private String time_zones;



	public String getTime_zones() {
		return time_zones;
	}

	public void setTime_zones(String time_zones) {
		this.time_zones = time_zones;
	}

	public long getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(long channel_id) {
		this.channel_id = channel_id;
	}

	public long getChannel_web_id() {
		return channel_web_id;
	}

	public void setChannel_web_id(long channel_web_id) {
		this.channel_web_id = channel_web_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}


    public String getLogo_path() {
        return logo_path;
    }

    public void setLogo_path(String logo_path) {
        this.logo_path = logo_path;
    }
}
