/*
 * Formats amounts and counts into short Chinese-unit strings or beans for display and charts.
 * Every method scales by fixed bands: below 10,000 the value is not scaled, from 10,000 up to
 * 1,000,000 it is divided by 10,000 (万), then by 1,000,000 (百万), 10,000,000 (千万) or 100,000,000
 * (亿). Each scaled value is cut, not rounded, to two decimals by a DecimalFormat set to
 * RoundingMode.DOWN. The list versions pick one unit from the largest value so every entry in a
 * series shares it.
 */
package com.day.likecrm.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LikeUtils {
	/**
	 * 金额转换
	 */
	public static String convert(Double money){
		String moneys="";
		if(money==null){
			moneys="0.00元";
		}else{
			//保留两位小数并且省略前面的0  
			DecimalFormat df = new DecimalFormat("##0.00"); 
			df.setRoundingMode(RoundingMode.DOWN);
			if(money>=0&&money<10000){
				if(money==0)
				{
					moneys="0.00元";
				}
				else {
					moneys = df.format(money) + "元";
				}
			}else if(money>=10000&&money<100000){
				moneys=df.format(money/10000)+"万元";
			}else if(money>=100000&&money<1000000){
				moneys=df.format(money/10000)+"万元";
			}else if(money>=1000000&&money<10000000){
				// From 1,000,000 the divisor jumps to 1,000,000, so 3456789 becomes 3.45百万.
				moneys=df.format(money/1000000)+"百万";
			}else if(money>=10000000&&money<100000000){
				moneys=df.format(money/10000000)+"千万";
			}else if(money>=100000000){
				moneys=df.format(money/100000000)+"亿";
			}
		}
		return moneys;
	}
	/**
	 * 个数转换
	 */
	public static String convertGe(int money){
		String moneys="";
		if(money==0){
			moneys="0个";
		}else{
			//保留两位小数并且省略前面的0
			DecimalFormat df = new DecimalFormat("##0.00");
			df.setRoundingMode(RoundingMode.DOWN);
			if(money>=0&&money<10000){
				{
					moneys = money + "个";
				}
			}else if(money>=10000&&money<100000){
				moneys=df.format(money/10000.0)+"万个";
			}else if(money>=100000&&money<1000000){
				moneys=df.format(money/10000.0)+"万个";
			}else if(money>=1000000&&money<10000000){
				moneys=df.format(money/1000000.0)+"百万个";
			}else if(money>=10000000&&money<100000000){
				moneys=df.format(money/10000000.0)+"千万个·";
			}else if(money>=100000000){
				moneys=df.format(money/100000000.0)+"亿个";
			}
		}
		return moneys;
	}
	/**
	 * 金额转换
	 */
	public static String[] convertToArray(Double money){
		// Returns the number and its unit as two separate strings; null and zero give 0.0 with one
		// decimal, unlike the 0.00 of the other methods.
		String[] re=new String[]{"",""};
		if(money==null){
			re[0]="0.0";
			re[1]="元";
		}else{
			DecimalFormat df = new DecimalFormat("##0.00");//保留两位小数并且省略前面的0  
			df.setRoundingMode(RoundingMode.DOWN);
			if(money>=0&&money<10000){
				if(money==0){
					re[0]="0.0";
					re[1]="元";
				}else{
					re[0]=""+df.format(money);
					re[1]="元";
				}
			}else if(money>=10000&&money<100000){
				re[0]=""+df.format(money/10000);
				re[1]="万元";
			}else if(money>=100000&&money<1000000){
				re[0]=""+df.format(money/10000);
				re[1]="万元";
			}else if(money>=1000000&&money<10000000){
				re[0]=""+df.format(money/1000000);
				re[1]="百万";
			}else if(money>=10000000&&money<100000000){
				re[0]=""+df.format(money/10000000);
				re[1]="千万";
			}else if(money>=100000000){
				re[0]=""+df.format(money/100000000);
				re[1]="亿";
			}
		}
		return re;
	}
	/**
	 * 把单个金额转化成自定义类型
	 */
	public static MoneyBean convertUnit(Double money){
		// Same bands and truncation as convert(Double), but the number and unit go into a
		// MoneyBean instead of one string.
		MoneyBean moneyBean=new MoneyBean();
		if(money==null){
			moneyBean.setMoney("0.00");
			moneyBean.setUnit("元");
		}else{
			DecimalFormat df = new DecimalFormat("##0.00");//保留两位小数并且省略前面的0
			df.setRoundingMode(RoundingMode.DOWN);
			if(money>=0&&money<10000){
				
				if(money==0){
					moneyBean.setMoney("0.00");
					moneyBean.setUnit("元");
				}else{
					moneyBean.setMoney(""+df.format(money));
					moneyBean.setUnit("元");
				}
			}else if(money>=10000&&money<100000){
				moneyBean.setMoney(""+df.format(money/10000));
				moneyBean.setUnit("万元");
			}else if(money>=100000&&money<1000000){
				moneyBean.setMoney(""+df.format(money/10000));
				moneyBean.setUnit("万元");
			}else if(money>=1000000&&money<10000000){
				moneyBean.setMoney(""+df.format(money/1000000));
				moneyBean.setUnit("百万");
			}else if(money>=10000000&&money<100000000){
				moneyBean.setMoney(""+df.format(money/10000000));
				moneyBean.setUnit("千万");
			}else if(money>=100000000){
				moneyBean.setMoney(""+df.format(money/100000000));
				moneyBean.setUnit("亿");
			}
		}
		return moneyBean;
	}
	/**
	 * 把金额转化成自定义类型，单位按最大金额确定
	 */
	public static MoneyBean convert(List<Double> money){
		// A null list yields null rather than an empty bean.
		MoneyBean moneyBean=null;
		if(money==null)return moneyBean;

		// The maximum starts at 0, so an empty list or one holding only negative values stays in
		// the 元 band.
		double max= Double.valueOf(0);

		moneyBean=new MoneyBean();
		for(Double d:money){

			if(max<=d){
				max=d;
			}
		}
		DecimalFormat df = new DecimalFormat("##0.00");//保留两位小数并且省略前面的0
		df.setRoundingMode(RoundingMode.DOWN);
		// Example: [5000, 25000] has maximum 25000, so every entry is divided by 10,000 and the
		// list becomes [0.5, 2.5] with unit 万元.
		if(max>=0&&max<10000){

			List<Float> floatList=new ArrayList<Float>();
			for(Double d:money){
				// Zero entries are added as 0f directly, without the format-and-parse step.
				if(d==0){
					floatList.add(0f);
				}else{
					// Each value is formatted to a truncated two-decimal string and parsed back,
					// so the Float holds at most two decimals of the scaled amount.
					floatList.add(Float.valueOf(""+df.format(d)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("元");
		}else if(max>=10000&&max<100000){

			List<Float> floatList=new ArrayList<Float>();

			for(Double d:money){
				if(d==0){
					floatList.add(0f);
				}else{
					floatList.add(Float.valueOf(""+df.format(d/10000)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("万元");
		}else if(max>=100000&&max<1000000){
			List<Float> floatList=new ArrayList<Float>();

			for(Double d:money){
				if(d==0){
					floatList.add(0f);
				}else{
					floatList.add(Float.valueOf(""+df.format(d/10000)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("万元");
		}else if(max>=1000000&&max<10000000){
			List<Float> floatList=new ArrayList<Float>();

			for(Double d:money){
				if(d==0){
					floatList.add(0f);
				}else{
					floatList.add(Float.valueOf(""+df.format(d/1000000)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("百万");
			}else if(max>=10000000&&max<100000000){
			List<Float> floatList=new ArrayList<Float>();

			for(Double d:money){
				if(d==0){
					floatList.add(0f);
				}else{
					floatList.add(Float.valueOf(""+df.format(d/10000000)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("千万");
			}else if(max>=100000000){
			List<Float> floatList=new ArrayList<Float>();

			for(Double d:money){
				if(d==0){
					floatList.add(0f);
				}else{
					floatList.add(Float.valueOf(""+df.format(d/100000000)));

				}
			}
			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("亿");
		}
		return moneyBean;
	}

	/**
	 * 把多组金额转化成自定义类型，单位按所有组中的最大金额确定
	 */
	public static MoneyMultitermBean convertMultiterm(List<List<Double>> money){
		MoneyMultitermBean moneyBean=null;
		if(money==null)return moneyBean;

		// Unlike the single-list version, null entries are skipped while finding the maximum that
		// all groups share.
		double max= Double.valueOf(0);

		moneyBean=new MoneyMultitermBean();
		for(List<Double> dl:money) {
			for (Double d : dl) {
				if(d!=null) {
					if (max <= d) {
						max = d;
					}
				}
			}
		}
		DecimalFormat df = new DecimalFormat("##0.00");//保留两位小数并且省略前面的0
		df.setRoundingMode(RoundingMode.DOWN);
		if(max>=0&&max<10000){

			// The output keeps the input's shape: one Float list per input list, in the same
			// order, all scaled by the same unit.
			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i))));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("元");
		}else if(max>=10000&&max<100000){

			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i)/10000)));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("万元");
		}else if(max>=100000&&max<1000000){

			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i)/10000)));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("万元");
		}else if(max>=1000000&&max<10000000){

			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i)/1000000)));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("百万");
		}else if(max>=10000000&&max<100000000){

			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i)/10000000)));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("千万");
		}else if(max>=100000000){
			List<List<Float>> floatList=new ArrayList<List<Float>>();
			for(List<Double> dl:money){
				List<Float> floatList1=new ArrayList<Float>();
				for(int i=0;i<dl.size();i++){
					if(dl.get(i)==0){
						floatList1.add(0f);
					}else{
						floatList1.add(Float.valueOf(""+df.format(dl.get(i)/100000000)));
					}
				}
				floatList.add(floatList1);
			}

			moneyBean.setMoneyList(floatList);
			moneyBean.setUnit("亿");
		}
		return moneyBean;
	}
	/**
	 * Parses a numeric string and formats it with thousands separators and two truncated decimals,
	 * so 1234567.891 becomes 1,234,567.89. Text that is not a number makes Double.valueOf throw
	 * NumberFormatException.
	 */
	public static String convertMoney(String money)
	{
		String moneys;
		double money1=Double.valueOf(money);
		if(money1==0)
		{
			moneys = "0.00";
		}
		else {
			// The grouping and decimal symbols come from the default locale, which
			// DecimalFormat(String) uses.
			DecimalFormat df = new DecimalFormat("###,###,###,###,###,###,###,##0.00");
			df.setRoundingMode(RoundingMode.DOWN);
			moneys = df.format(money1);
		}
		return moneys;
	}
}
