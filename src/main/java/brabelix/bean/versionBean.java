/*
 * Holds version-check and ad data as strings, with only a getter and a setter for each field.
 * Nothing here parses, checks or converts them, and unset fields stay null.
 */
package brabelix.bean;

public class versionBean {
	
	private String code;//版本代码
	private String list;//版本更新内容列表
	private String content;
	private String appNum;
	private String url;
	

	/**
	 * The ad fields and appraise follow the same pattern as the fields above: plain strings
	 * returned as they were stored.
	 */
	private String adBag ;
	private String adContent;
	private String adUrl;
	private String appraise;
	public String getAppraise() {
		return appraise;
	}
	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAppNum() {
		return appNum;
	}
	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAdBag() {
		return adBag;
	}
	public void setAdBag(String adBag) {
		this.adBag = adBag;
	}
	public String getAdContent() {
		return adContent;
	}
	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	
	
	
}
