/*
 * Static tables of sample OCR results for many document types: each *_KEYS array lists the field
 * labels of one document kind, and each *_VALUE array holds sample text in the same order, so a
 * label and its value share an index. For example, IDCARD_KEYS[5] is 身份证号码 and IDCARD_VALUE[5] is
 * the matching number string. Nothing here runs or changes state; any code that pairs a KEYS array
 * with a VALUE array by index needs both to keep the same order and length. A few arrays have no
 * partner of the other kind, and several label arrays repeat a label, so position rather than
 * label text picks the value.
 */
package com.minovel.scantreasure.ocr.bean;

/**
 * Holds only public static final arrays and no methods, so the array references cannot be
 * reassigned, but Java still lets callers overwrite single elements.
 */
public class OcrDatas {

    /**
     * Nine labels, matched one-to-one with the nine entries of IDCARD_VALUE.
     */
    public static final String[] IDCARD_KEYS = {"姓名", "性别",
            "民族", "出生", "地址",
            "身份证号码", "出生_版面信息", "签发机关", "有效期限"};

    /**
     * Six labels paired with BANK_VALUE. The wording differs from BANK_KEYS_BASE (发卡行名称 against
     * 银行名称), so lookups written for one set will not match the other.
     */
    public static final String[] BANK_KEYS = {"银行卡号", "发卡行名称", "银行卡名称",
    "发卡行代号", "银行卡类型", "有效期"
    };

    /**
     * Seventeen labels. The name appears three ways: whole, surname, given name. The last two
     * slots take the two machine-readable lines, which are the long entries at the end of
     * PASSPROT_VALUE.
     */
    public static final String[] PASSPROT_KEYS = {"类型", "国家码", "护照号码",
    "姓名", "姓", "名", "英文姓名", "性别", "国籍"
    ,"出生日期", "出生地点","签发日期","签发地点", "有效期至",
              "签发机关", "机读码1", "机读码2"};

    public static final String[] HK_PASS_KEYS = {"编号", "中文姓名", "英文姓名",
            "出生日期", "性别","有效期限", "签发地点",
            "机读码" };

    /**
     * Twenty labels matched by position with ACCOUNT_VALUE, where an empty string marks a field
     * with no text.
     */
    public static final String[] ACCOUNT_KEYS ={"姓名", "户主关系", "曾用名",
    "性别", "出生地", "民族", "籍贯", "出生日期"
    , "本市县其他住址", "宗教信仰", "身份证编号", "身高", "血型","文化程度",
    "婚姻状况", "服役状况", "服务处所", "职业","何时何地迁来本市",
    "何时何地迁来本住址"};

    public static final String[] ACCOUNT_MAIN_KEYS = {"户别", "户主姓名"
    , "户号", "住址"};

    public static final String[] FORE_KEYS = {"英文名", "中文名", "性别", "出生日期"
    ,"国籍", "有效期限", "证件号码"};

    /**
     * Per-party fields carry a suffix 1 or 2. The order here puts 备注 fourth, while DIVORCE_KEYS
     * puts it last and spells the ID label differently, so code indexed for one of these arrays
     * cannot reuse its positions for the other.
     */
    public static final String[] MARRY_KEYS = {"持证人", "登记日期","结婚证字号",
            "备注", "姓名1", "性别1", "国籍1", "出生日期1",
            "身份证件号1", "姓名2", "性别2", "国籍2",
            "出生日期2", "身份证件号2"};

    public static final String[] DIVORCE_KEYS={"持证人", "登记日期", "离婚证字号",
            "姓名1","性别1", "国籍1", "身份证号1",
            "姓名2", "性别2", "国籍2",  "身份证号2",
            "备注"};

    public static final String[] CERTIFICATE_KEYS = {"字第号", "发证机关", "发证日期"
    , "有效期至", "姓名", "出生年月", "性别", "机关",
            "民族", "部别", "职务", "衔级"};

    /**
     * Uses Latin-letter codes as labels instead of Chinese text. In BIRTH_VALUE the entries at
     * indexes 1 to 3 are the separate, unpadded parts "2016", "8" and "19".
     */
    public static final String[] BIRTH_KEYS = {
           "XSEXM","CSSJN","CSSJY",
            "CSSJR","CSDDS","CSDDSHI",
            "CSDDX","MQXM","MQSFZHM",
            "FQXM","FQSFZHM","CSZBH"
    };

    public static final  String[] BJSOCIAL_KEYS = { "姓名",
            "性别", "民族", "社会保障号码","号码"
    };

    /**
     * Thirteen labels with 证号 and 姓名 each listed twice, at indexes 0/10 and 1/11. The last three
     * equal DRIVE_SIDE_KEYS. A search by label text would stop at the first copy, so only the
     * index tells the two apart.
     */
    public static final  String[] DRIVE_FRONT_KEYS = { "证号", "姓名", "性别",
            "国籍", "地址","出生日期",
            "初始领证日期","准驾车型","起始日期",
            "有效截止日期/有效年限","证号","姓名",
            "档案编号"};

    public static final String[] DRIVE_SIDE_KEYS = { "证号", "姓名", "档案编号"};
    /**
     * Eighteen labels. In TRAVEL_VALUE all eight entries from 条码编号 (index 10) to the end are empty
     * strings.
     */
    public static final String[] TRAVEL_KEYS = {"号牌号码", "车辆类型", "所有人",
    "地址","使用性质","厂牌型号","车辆识别代码",
            "发动机号", "注册日期","发证日期",
            "条码编号", "档案编号", "核载人数", "总质量",
            "整备质量", "核载质量", "外廓尺寸", "准牵引质量"};

    /**
     * Equals TRAVEL_KEYS[0] followed by TRAVEL_KEYS[10] through TRAVEL_KEYS[17], in the same
     * order.
     */
    public static final String[] VEHICLE_SIDE_KEYS = { "号牌号码", "条码编号",
            "档案编号","核载人数", "总质量",
            "整备质量", "核载质量", "外廓尺寸", "准牵引质量"
    };
    /**
     * Forty-three labels. Each dimension group is split into numbered parts, so CARQUAL_VALUE
     * holds 4544, 1779 and 1467 at indexes 18 to 20 for 外廓尺寸1 to 3.
     */
    public static final String[] CARQUAL_KEYS = {"合格证编号","发证日期","车辆制造企业名称",
        "车辆品牌","车辆名称","车辆型号","车架号",
            "车身颜色", "底盘型号", "底盘ID", "底盘合格证编号",
            "发动机型号", "发动机号", "燃料种类", "排量",
            "功率", "排放标准","油耗", "外廓尺寸1",
            "外廓尺寸2", "外廓尺寸3", "货箱内部尺寸1", "货箱内部尺寸2",
            "货箱内部尺寸3", "钢板弹簧片数", "轮胎数", "轮胎规格",
            "前轮距", "后轮距", "轴距",
            "轴荷", "轴数", "转向形式" , "总质量",
            "整备质量", "额定载质量", "载质量利用系数", "准牵引总质量",
            "半挂车鞍座最大允许总质量", "驾驶室准乘人数", "额定载客", "最高设计车速", "车辆制造日期"};

    /**
     * Forty-one labels. The 身份证明 entry in CARREGIST_VALUE packs three parts into one string
     * separated by "/", so nothing here splits them.
     */
    public static final String[] CARREGIST_KEYS ={"编号", "登记证编号", "身份证明",
            "登记机关", "登记日期", "机动车登记编号", "车辆类型",
            "车辆品牌", "车辆型号", "车身颜色", "车架号",
            "国产进口", "发动机号", "发动机型号", "燃料种类",
            "排量", "功率", "制造厂名称","转向形式", "轮距前",
            "轮距后", "轮胎数", "轮胎规格", "钢板弹簧片数",
            "轴距", "轴数", "外廓尺寸长", "外廓尺寸宽",
            "外廓尺寸高", "货箱内部尺寸长", "货箱内部尺寸宽", "货箱内部尺寸高",
            "总质量", "核定载质量", "核定载客", "牵引总质量", "驾驶室载客", "使用性质", "车辆获得方式", "车辆出厂日期", "发证日期"
    };

    /**
     * Twenty-four labels. The amounts are linked: in ALL_VAT_VALUE, 金额合计 at index 13 (148.54) plus
     * 税额合计 at index 14 (4.46) gives 价税合计 at index 3 (153.00).
     */
    public static final String[] VAT_KEYS = {"发票代码", "发票号码","开票日期","价税合计",
            "校验码","购方名称","购方识别号","购方地址电话", "购方开户行账号",
    "销方名称","销方识别号","销方地址电话","销方开户行账号", "金额合计",
    "税额合计","大写金额", "备注", "打印发票代码","打印发票号码",
    "发票联次","密文数据", "发票专用章", "发票类型","机器编号"};

    /**
     * Four labels per goods line. The per-line set below this one uses eight labels with different
     * wording.
     */
    public static final String[] VAT_GOODS_KEYS = {"货物名称", "货物单价",
            "货物税率", "货物税额"};

    public static final String[] TAXI_KEYS = {"发票代码", "发票号码","日期","上车时间",
            "下车时间","单价","里程","等待时间","金额合计","发票所属地"};

    public static final String[] QUOTA_KEYS = {"发票所属地","发票代码","发票号码","金额合计"};

    /**
     * Twelve labels. In TRAIN_VALUE the 票号 entry ends with the 红色票号 string, and the passenger ID
     * number is masked with ****.
     */
    public static final String[] TRAIN_KEYS ={"红色票号", "出发站", "车次",
            "到达站","开车日期","开车时间","座位号","票价",
            "座位类型",  "乘车人证件号","乘车人姓名","票号"};

    /**
     * Fourteen labels. The trailing comma after the last label adds no element in Java.
     * TRAVE_VALUE shows the sum: 票价 970.00 + 民航发展基金 50.00 + 燃油附加费 0 = 合计 1020.00.
     */
    public static final String[] TRAVE_KEYS ={ "印刷序号","旅客姓名",
            "有效身份证件号码","票价","民航发展基金","燃油附加费",
            "其它税费", "合计", "电子客票号码","验证码",
            "保险费", "销售单位代号","填开单位","填开日期",
    };

    /**
     * Twelve labels. The trailing comma adds no thirteenth slot, so ACCEPT_VALUE with twelve
     * entries still lines up.
     */
    public static final String[] ACCEPT_KEYS ={ "出票日期","汇票到期日","票据号码",
            "出票人全称","出票人账号","出票人开户银行","收票人全称",
            "票据金额大写","承兑人名称","开户行行号","承兑人账号",
            "开户行名称",};

    /**
     * Twenty-six labels, paired with the twenty-six entries of VEHICLE_VALUE, which holds both the
     * written and the numeric total at indexes 16 and 17.
     */
    public static final String[] VEHICLE_KEYS = {"发票代码","发票号码","开票日期","机打代码","机打号码",
            "机器编号","购方名称","身份证号码","购方识别号",
            "车辆类型","厂牌型号","产地","合格证编号", "进口证明书号",
            "发动机号码","车架号","价税合计大写", "价税合计小写",
            "销方名称","销方识别号","销方地址","税率",
            "税额", "不含税价", "发票联次", "发票专用章"};

    public static final String[] USED_KEYS = {"发票代码","发票号码","开票日期","机打代码","机打号码",
            "机器编号","购方单位","购方号码", "购方地址",
            "销方名称", "销方号码", "销方地址","车票照号",
            "登记证号","车辆类型","车架号码","厂牌型号", "车管所名称",
            "车价合计"
    };
    public static final String[] BUSIN_KEYS = {"证照编号","注册号","企业名称","企业类型",
            "地址","经营者姓名","注册资本","营业期限",
            "经营范围","成立日期","正副本"
    };

    public static final String[] PERMIT_KEYS = {"核准号","编号","开户名称",
            "法定代表人","开户银行","账号"
    };

    /**
     * Eight labels with 有效期限 at both index 1 and index 7. ALL_CARD_VALUE puts a date range in the
     * first and a year-month in the second. Indexes 2 to 7 reuse the BANK_KEYS_BASE labels.
     */
    public static final String[] BANK_ALLCARD_KEYS = {"签发机关","有效期限","银行卡号" ,"银行名称",
            "卡名称","银行编号","卡类型", "有效期限",
    };

    /**
     * Ten display names of house certificate kinds rather than field labels. No value array is
     * paired with it.
     */
    public static final String[] ALL_HOUSE_TYPE = {"北京等地房产证1", "北京等地房产证2", "上海房产证1", "上海房产证2"
    , "广东房产证", "深圳土地证", "安徽房产证","重庆房产证","天津房产证"
    ,"不动产权证"};
    /**
     * Seventeen labels, the same as SHANGHAI1_HOUSE_KEYS without its second 用途. They pair with the
     * seventeen entries of ALLHOUSE_VALUE.
     */
    public static final String[] ALLHOUSE_KEYS ={
            "权利人","房地坐落","权属性质","使用权取得方式",
            "用途","宗地号","宗地丘面积","使用权面积",
            "独用面积","分摊面积","使用期限","幢号",
            "室号或部位","建筑面积","建筑类型","总层数",
            "竣工日期",
    };

    public static final String[] BEIJING1_HOUSE_KEYS ={"字第号","房屋所有权人",
            "共有情况", "房屋坐落", "登记时间",
            "房屋性质","规划用途", "总层数",
            "建筑面积","套内建筑面积","土地使用权取得方式",
            "权属地",
    };

    /**
     * The label "**号" keeps its literal asterisks. A match on this label needs the exact same
     * text.
     */
    public static final String[] BEIJING2_HOUSE_KEYS ={ "房屋所有权人","房屋坐落","**号",
    "产别", "幢号", "房号", "结构",
    "房屋总层数", "所在层数", "建筑面积", "设计用途"
    ,"共有人", "附记",};

    /**
     * Eighteen labels with 用途 at indexes 4 and 15. This makes it one longer than ALLHOUSE_KEYS,
     * and the positions after index 14 are offset by one.
     */
    public static final String[] SHANGHAI1_HOUSE_KEYS ={"权利人","房地坐落","权属性质"
            ,"使用权取得方式", "用途", "宗地号", "宗地丘面积", "使用权面积",
            "独用面积", "分摊面积", "使用期限", "幢号",
            "室号或部位", "建筑面积", "建筑类型", "用途","总层数",
            "竣工日期"
    };

    //SHANGHAI2的房产信息
    public static final String[] SHANGHAI2_HOUSE_KEYS ={"权利人","房地坐落","使用权来源"
            ,"土地用途", "地号", "宗地面积", "使用权限", "总面积",
            "独用面积", "分摊面积", "幢号", "室号或部位",
            "建筑面积", "类型", "房屋用途", "层数","竣工日期"
    };

    /**
     * Labels are Latin-letter codes. No sample value array uses these positions.
     */
    public static final String[] GUANGDONG_HOUSE_KEYS ={"FWXZ", "ZDH", "CS", "FWSYQQDFS"
            ,"DJSJ", "TNJZMJ", "JZMJ", "SFZMH",
            "DH", "FWJG", "TDSYQQDFS", "ZYMJ",
            "GYMJ","FDCQSR","FWZL","GHYT",
            "GYQK","FWBH","TTXZ"
    };

    //shenzhen房产信息
    public static final String[] SHENZHEN_HOUSE_KEYS ={"证第号", "权利人名称", "宗地号", "宗地面积"
            ,"土地用途", "所在区", "土地位置", "使用年限",
            "房地产名称", "建筑面积", "套内建筑面积", "用途",
            "竣工日期", "登记价"
    };

    //an hui
    public static final String[] ANHUI_HOUSE_KEYS ={"权属地", "字第号", "房地产权利人", "共有情况"
            ,"房地坐落", "登记日期", "房屋性质", "规划用途",
            "总层数", "房屋结构", "建筑面积", "套类建筑面积",
            "其他", "附记", "地号", "土地使用权取得方式",
            "土地使用年限"
    };

    //chong qing
    public static final String[] CHONGQING_HOUSE_KEYS ={ "权利人", "证件名称及号码", "坐落", "房地籍号"
            ,"土地使用权类型", "房屋结构", "土地用途", "房屋用途",
            "土地使用权面积", "楼层", "共有使用权面积", "房屋建筑面积",
            "土地使用权终止日期", "套内建筑面积", "房屋共有或共有部位及设施"
    };

    //tian jing
    public static final String[] TIANJING_HOUSE_KEYS ={ "权属地", "字第号", "权利人", "坐落"
            ,"地号", "图号","权属性质" , "用途",
            "使用权类型", "取得价格", "终止日期", "使用权面积",
            "独用面积", "分摊面积", "产别", "幢号",
            "房号", "结构", "房屋总层数","所在层数",
            "建筑面积", "设计用途", "共有人"
    };

    public static final String[] FORVER_HOUSE_KEYS ={ "权属地", "字第号", "权利人", "共有情况"
            ,"坐落", "不动产单元号","权利类型" , "权利性质",
            "用途", "面积", "使用期限", "其他情况",
            "附记"
    };

    //银行通用字段
    public static final String[] BANK_KEYS_BASE = { "银行卡号", "银行名称", "卡名称",
            "银行编号", "卡类型", "有效期限"
    };

    //机票行程单
    public static final String[] TRAVE_SON_KEYS ={ "出发城市","到达城市",
            "航班号","日期",
    };

    //增值税发票详情
    public static final String[] VAT_SON_KEYS ={ "货物名称","规格型号","单位","数量",
            "单价","金额","税率","税额",
    };

    /**
     * The two trailing empty strings fill the 签发机关 and 有效期限 slots. 出生 and 出生_版面信息 carry the same
     * date, and those eight digits also appear inside the ID number at index 5.
     */
    public static final String[] IDCARD_VALUE ={ "苏梅","女", "汉",
            "19760701", "示例省示例县示例镇示例村","441322197607011400",
            "19760701","",""
    };

    /**
     * Expiry is written as "04/24" here, while ALL_CARD_VALUE uses "2012-11". Code that reads
     * these values has to handle both forms.
     */
    public static final String[] BANK_VALUE ={ "6217001640005578410", "建设银行", "龙卡通",
    "01050000","借记卡", "04/24"
    };


    public static final String[] PASSPROT_VALUE ={ "P", "CHN", "ED4882696",
            "林晓雨","林","晓雨","LIN  XIAOYU","F","CHN",
            "19941022", "河北","20180621", "北京" ,
            "20280620","公安局出入境管理局",
            "POCHNLIN<<XIAOYU<<<<<<<<<<<<<<<<<<<<<<<<<<<<",
            "ED48826968CHN9410224F2806206NFMFLK0M0IKKA968"
    };


    /**
     * Eight entries matched to HK_PASS_KEYS. The last is a single machine-readable line, unlike
     * the two lines in the passport arrays.
     */
    public static final String[] HK_PASS_VALUE ={  "C00080884", "陈一鸣","CHEN，YIMING", "19860405",
    "男","2014.04.31-2024.05.30","广东","CSc000898047<2405333<8604046<6"
    };

    public static final String[] ACCOUNT_VALUE ={   "孙婷婷", "二女","","女",
    "辽宁省东港市","汉族","辽宁省东港市", "19880419", "", "无宗教信仰", "210623198804197029",
            "","不明","小学教育","未婚","未服兵役","","","19900316",""
    };

    public static final String[] ACCOUNT_MAIN_VALUE ={ "非农业家庭户口","钱立新", "02213007332"
    ,"示例省示例市示例大道1-1"
    };

    /**
     * The 国籍 entry combines a country name and a code with "/" in one value.
     */
    public static final String[] FORE_VALUE ={ "ZHENGJIAN,YANGBEN", "证件样本","女",
    "19810803",   "加拿大/CAN",  "20151025-20251024"
    , "CAN110081080319"
    };

    public static final String[] MARRY_VALUE ={"曹刚", "2018年09月10", "J210423-2018-001515", "",
    "曹刚",  "男",   "中国",    "1991年02月10日",
    "210423199102101823","吴莉莉", "女",  "中国" ,"1990年04月18日",
    "2204211990041814200"
    };

    public static final String[] DIVORCE_VALUE ={ "何静", "2014年1月20日", "L420027-2014-000066",
    "何静","女", "中国",
    "420527197905154661","马强",    "男", "中国",      "340821197711092512",""
    };

    public static final String[] CERTIFICATE_VALUE ={ "南字第02000356号","南京军区政治部办公室",
            "20111013",    "20151013",   "罗建华",  "198210", "男",    "江苏如皋"
    , "汉族",  "南京军区政治部侦察技术室",  "助理工程师", "上尉"
    };

    /**
     * Twelve entries for the twelve code labels of BIRTH_KEYS. The date and the place each take
     * three consecutive slots.
     */
    public static final String[] BIRTH_VALUE ={ "高乐乐", "2016", "8", "19",
            "湖北",  "武汉",  "武昌区",  "唐芳",      "420106198710274029", "高伟", "420111198809080579", "Q420037983"
    };

    public static final String[] BJSOCIAL_VALUE ={"许文","女", "汉",
            "130638198811114522","116913900004"
    };

    /**
     * Indexes 0 and 10 carry the same number string because 证号 is listed twice in
     * DRIVE_FRONT_KEYS.
     */
    public static final String[] DRIVE_FRONT_VALUE ={"622822198406080984", "冯涛","男", "中国",
            "示例省示例县示例乡示例村1号",   "1984-06-08","2010-07-28",   "C1", "2016-07-28",  "2026-07-28",
            "622822198406080984", "冯涛",   "620100489080"
    };

    public static final String[] TRAVEL_VALUE ={"渝D20221", "普通二轮摩托车","邓宇",
            "示例市示例区示例路1号附1号",  "非营运", "众星牌ZX125T-10C", "LJ7TCJ2B8GXA01346",
            "GXA01346", "2017-10-30","2017-10-31",   "", "", "", "",
            "", "", "", ""
    };

    /**
     * Forty-three entries. Many slots are empty strings, so callers cannot treat an empty value as
     * a missing position.
     */
    public static final String[] CARQUAL_VALUE ={"WAE2X2170024081",   "2017年02月27日","上汽通用汽车有限公司",
            "雪佛兰牌/CHEVROLET",  "轿车",    "SGM7152LAAA",  "LSGKB52H1HV024751",    "珊瑚红",  "", "", "", "L2B",
            "170567737",   "汽油",   "1485",   "80",    "GB18352.5-2013国V", "",  "4544",  "1779",  "1467",
            "",  "", "", "" ,"4", "195/65R15",   "1538" ,"1539",   "2600", "", "2", "方向盘", "1660",
            "1225", "", "", "", "", "驾驶室准乘人数", "5", "180", "2017年02月26日"
    };

    public static final String[] CARREGIST_VALUE ={ "5A9C5AD20EE9ED811897670",  "130017847909" ,
            "彭丹/居民身份证/130226197911185922", "廊坊市公安交通警察支队", "20161222"  ,"冀RX9T50",     "小型普通客车",
            "比亚迪牌",    "BYD6481ST6D", "棕",     "LC0CG4CG461065808",      "国产",   "A16040122"
            ,"BYD487ZQA", "汽油" ,  "1999",   "151",   "比亚迪汽车工业有限公司", "方向盘",   "1580",  "1555"
            ,"4",   "235/55R18",   "", "2730", "2",   "4835",   "1855"
            ,  "1720", "", "", "", "2275", "", "7", "", "", "非营运","购买","2016-11-05", "2016-12-22"
    };

    /**
     * Twenty-four entries. The amounts agree with the labels: 300.00 + 0.00 = 300.00 at index 3.
     */
    public static final String[] VAT_VALUE ={  "010001900311",   "31766649"
            ,"20200403",      "300.00",  "471115",   "北京销售智充科技有限公司",   "91110014322943563D"
            , "",   "",  "北京市政交通一卡通有限公司","91110000801145381H" ,  "北京市海淀区知春路63号中国卫星通信大厦B座15-19层010-88087755",
            "中信银行北京北苑支行7116310182600002259",   "300.00" ,   "0.00",  "叁佰圆整", "交易日期:2019年10月22日~2019年12月25日",   "",  "",
            "0",   "035749+87516+010*337781<6/65673712*6<074424>>859>0*-4705/0535<4*4<3>+1<407<847/3*42-3+/6+632770110>819*05>-/44<0" ,
            "0"   ,"10",  "499008948208"
    };

    public static final String[] VAT_GOODS_VALUE ={ "*预付卡销售*交通卡充值",  "300" ,
             "0.00", "0.00"
    };

    public static final String[] TAXI_VALUE ={"132091881210", "01910423",   "20190227"
            ,"11:22",     "11:36","1.80", "6.3", "00:04:09", "15.31",  "江苏省盐城市"
    };

    public static final String[] QUOTA_VALUE ={"上海市", "131001727864",
             "02138301", "20.00"
    };

    public static final String[] TRAIN_VALUE ={"K092873", "四平东", "G8127",
            "长春西","2018年10月16日",   "17:25",   "02车09D号",
             "53.5", "二等座", "2105221981****0919",    "田甜",   "53487300521017K092873"
    };

    /**
     * Fourteen entries; indexes 3, 4, 5 and 7 show the fare sum worked out in TRAVE_KEYS.
     */
    public static final String[] TRAVE_VALUE ={"50368238222", "蒋波", "252319871019231",
             "970.00", "50.00",   "0" ,  "",    "1020.00", "9998798029263",
            "",  "XXX", "PEK22308385495",  "上海华程西南国际旅行社有限公司", "20190210"
    };

    /**
     * Despite its name, this array holds values. They line up with the four per-segment labels
     * 出发城市, 到达城市, 航班号 and 日期 in TRAVE_SON_KEYS.
     */
    public static final String[] TRAVE_GOODS_KEYS ={ "温州", "西安咸阳", "CA1923" ,"20190207"
    };

    public static final String[] ACCEPT_VALUE ={"2017-11-30",    "2018-05-30",
             "131052100003820171130133701500", "湖北三三成套工业有限公司",   "7001015440002644",
            "上海浦东发展银行武汉洪山支行", "武汉拓商商贸有限公司",
            "叁拾万元整" ,  "号发武汉分行作业中心",  "310521100015", "0", "上海浦东发展银行武汉分行"
    };

    public static final String[] VEHICLE_VALUE ={"113001700011",   "03403152", "20180615","113001720011",
            "03453152", "499906752693",  "袁飞",  "130323198000031090"
            ,"",     "轿车",    "福特牌CAF7154A5", "重庆", "WDV110318436772"
            ,  "",   "JA042911" ,"LVSHFFAL8JS697200"      , "柒万壹仟元整", "71000.00"
            , "秦皇岛金时汽车贸易有限公司", "9113030037371166X0",  "秦皇岛市经济技术开发区"  , "17%",
             "9793.10", "61266.90", "1"  , "1"
    };

    public static final String[] USED_VALUE ={  "010001800117",  "00018893", "20180907",
            "014001800117",  "00318893", "661600335901",  "谢峰","140521199400246017",
                       "示例省示例县示例镇示例巷"  ,      "韦东"  ,    "140502199010102519"
            , "示例省示例市示例区示例村",  "晋EUR363",   "140003500239"      ,"小型轿车",
            "LDCA13R4XB2007970",   "东风雪铁龙牌DC7237DT"
            , "晋城市车管所", "71000.00"
    };

    public static final String[] BUSIN_VALUE ={ "320121000201905100495",   "91320115302632326F",
            "南京彦博建设有限公司",  "有限责任公司",    "南京市江宁区路口街道陈巷社区河定路10号", "常志强",  "2300万元整",
            "2014年08月07日至2034年08月06日",  "建筑工程、市政工程、土石方工程、道路工程、园林绿化工程、保温工程、装饰工程、水电安装工程、管道工程、幕墙工程、门窗安装工程的设计、施工；门窗、建材销售；道路货物运输，建筑物拆除工程、房屋修缮工程、水利工程施工，景观工程、地基与基础工程、防水工程、消防工程、市政工程、建筑智能化工程设计、施工；机械设备租赁；道路照明工程、环保工程施工。(依法须经批准的项目,经相关部门批准后方可开展经营活动)",
            "2014年08月07日",   "副本"
    };

    public static final String[] PERMIT_VALUE ={  "J1000163714201", "1000-02498885", "北京民智西讯科技有限公司",
            "石磊", "中国民生银行股份有限公司北京西直门支行", "695463888"
    };

    public static final String[] ALLHOUSE_VALUE ={"胡安、叶芳",   "示例路1弄1号101室"
            , "国有建设用地使用权"  , "出让",  "居住", "示例区示例街道1街坊1丘"
            ,"60570", "",    "", "", "", "92"
            , "1号101室", "53.13", "公寓", "6", "1989年"
    };

    /**
     * A single 17-character string with no matching label array.
     */
    public static final String[] VIN_VALUE ={ "LWVCAE785HA172333"
    };

    /**
     * Each element is one line of running text rather than a field. Its length follows the text,
     * not any label array.
     */
    public static final String[] UNIVERSA_VALUE ={"深度学习(DL, Deep Learning)是机器学习(ML,Machine",
            "Learning)领域中一个新的研究方向，它被引入机器学习使其",
            "更接近于最初的目标——人工智能(Al，Artificial",
            "Intelligence)。",
            "深度学习是学习样本数据的内在规律和表示层次，这些",
            "学习过程中获得的信息对诸如文字，图像和声音等数据的解",
            "释有很大的帮助。它的最终目标是让机器能够像人一样具有",
            "分析学习能力，能够识别文字、图像和声音等数据。深度",
            "学习是一个复杂的机器学习算法，在语音和图像识别方面取",
            "得的效果，远远超过先前相关技术。",
            "深度学习在搜索技术，数据挖掘，机器学习，机器翻译，",
            "自然语言处理，多媒体学习，语音，推荐和个性化技术，以",
            "及其他相关领域都取得了很多成果。深度学习使机器模仿视",
            "听和思考等人类的活动，解决了很多复杂的模式识别难题，",
            "使得人工智能相关技术取得了很大进步"
    };

    /**
     * A single-element value with no label array.
     */
    public static final String[] WRITER_VALUE ={"OCR手写识别"

    };

    public static final String[] ALL_CARD_VALUE ={  "故城县公安局" , "20190212-20290212" ,
             "4003661371657666", "广发银行股份有限公司" ,
            "广发VISA信用卡", "03060000", "贷记卡", "2012-11"
    };

    /**
     * A second train sample in the TRAIN_KEYS order, with twelve entries.
     */
    public static final String[] ALL_TRAIN_VALUE ={"X015584", "石家庄", "G72",
            "北京西","2019年05月03日",   "17:03",   "04车03F号",
             "128.5", "二等座", "1307261995****2626",    "毛颖",   "21777310R0507X01554"
    };


    /**
     * A third train sample in the TRAIN_KEYS order. Its last entry contains a space inside the
     * ticket number, which code that parses it has to allow for.
     */
    public static final String[] ALL_TRAIN_VALUE2 ={"06A089519", "九江", "K1454",
            "北京西","2014年10月06日",   "19:09",   "07车21号中铺",
             "289.50", "新空调硬卧", "4211821987****717",    "严冬冬",   "25295310621007 A089519"
    };

    /**
     * Twenty-four entries in VAT_KEYS order. The 备注 slot at index 16 holds text that ends with the
     * same digits as 校验码 at index 4.
     */
    public static final String[] ALL_VAT_VALUE ={"013001900004",   "02463155", "20190907",
            "153.00", "271533", "北京平平龙龙科技有限公司", "91111114352943563D",
            "北京市昌平区回龙观镇黄平路12号院2号5层500", "中国民生银行北京西直门支行695463888",  "裕华德友餐厅"
            ,  "35072119840227261251",   "裕华万达广场三楼031183071175",  "工商银行6215593020005648731" , "148.54"
            , "4.46",   "壹佰伍拾叁圆整",  "校验码15509061118730271533",   "",   "",  "2"
            , "", "0"  , "04"  , ""
    };

    /**
     * Ten entries in TAXI_KEYS order, the same layout as TAXI_VALUE.
     */
    public static final String[] ALL_TAXI_VALUE ={ "111001581010",  "21105545",
            "20181009",  "22:47", "22:53",  "2.30"
            ,  "2.2",  "00:01:33",  "14.00",  "北京市"
    };

    /**
     * Four entries in QUOTA_KEYS order, the same layout as QUOTA_VALUE.
     */
    public static final String[] ALL_QUOTA_VALUE ={ "辽宁省沈阳市", "121011671972",
            "13603463",   "100.00"
    };

}
