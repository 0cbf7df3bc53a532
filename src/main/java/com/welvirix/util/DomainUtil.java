/*
 * Checks asynchronously whether a domain name resolves to a given IP address. pairDomainAndIP
 * starts a DomainCheckTask, which resolves all addresses of the domain in the background. It then
 * reports one of three result codes to the OnCheckDomain listener together with an address string.
 */
package com.welvirix.util;

import com.midenor.asynctask.BaseAsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DomainUtil {
	public static int RESULT_MATCH_IP = 1;
	public static int RESULT_NOT_MATCH_IP = 2;
	public static int RESULT_NOT_FIND_IP = 0;
	
	public static void pairDomainAndIP(String ip,String domain,OnCheckDomain listener){
		DomainCheckTask mTask = new DomainCheckTask(ip,domain,listener);
		mTask.executeOnThreadPool();
	}
    public static class DomainCheckTask extends BaseAsyncTask<String, Integer, InetAddress[]> {
    	private String ip = null;
    	private String domain = null;
    	private OnCheckDomain listener = null;
    	DomainCheckTask(String ip,String domain,OnCheckDomain listener){
    		this.ip = ip;
    		this.domain = domain;
    		this.listener = listener;
    	}
        @Override
        protected InetAddress[] doInBackground(String... params) {
        	try {
				return InetAddress.getAllByName(domain);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return null;
			}
        }

        @Override
        protected void onPostExecute(InetAddress[] domain_ip) {
        	if(domain_ip == null || domain_ip.length == 0){
        		listener.isMatchIP(RESULT_NOT_FIND_IP, null);
        		return;
        	}
        	for(int i=0;i<domain_ip.length;i++){
        		if(ip.equals(domain_ip[i].getHostAddress())){
        			listener.isMatchIP(RESULT_MATCH_IP, ip);
        			return;
        		}
        	}
        	listener.isMatchIP(RESULT_NOT_MATCH_IP, domain_ip[0].getHostAddress());
        }
    }
    
	public interface OnCheckDomain{
		/*
		 * 
		 * @params result: RESULT_MATCH_IP, RESULT_NOT_MATCH_IP or RESULT_NOT_FIND_IP
		 */
		public void isMatchIP(int result,String ip);
	}
}
