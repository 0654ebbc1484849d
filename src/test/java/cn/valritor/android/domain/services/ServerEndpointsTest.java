package cn.valritor.android.domain.services;

import static cn.valritor.android.domain.services.ServiceDataTest.car;
import static cn.valritor.android.domain.services.ServiceDataTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.valritor.android.TestServer;
import cn.valritor.android.carnews.NewsEntity;
import cn.valritor.android.domain.services.ServiceDataTest.Inbox;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.LimitResponse;
import cn.valritor.android.models.LimitationRequest;
import cn.valritor.android.models.LoginContent;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.models.MessageEntity;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.PriceResponse;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.RemarkDetail;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.models.Response;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.models.Violation;
import cn.valritor.android.models.ViolationInfo;
import cn.valritor.android.models.weatherRequest;
import cn.valritor.android.models.dtos.IndexWeather;
import cn.valritor.android.view.fragments.PriceFragment;
import cn.valritor.android.view.user.TokenManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The replacement server answers the app's own calls, through ValriTorService and its what codes. */
@RunWith(RobolectricTestRunner.class)
public class ServerEndpointsTest {
	static {
		TestServer.ensure();
	}

	ValriTorService service;
	Inbox in = new Inbox();

	@Before
	public void setUp() throws Throwable {
		service = new ValriTorService(RuntimeEnvironment.getApplication());
	}

	static String unique(String s) {
		return s + System.nanoTime() + "@test.cn";
	}

	@Test
	public void accountRegisterLoginProfileUpdate() throws Exception {
		service.getUserProfile(null, in); // no token yet: the screens ask to sign in
		in.await(1024);
		String name = unique("acct");
		signIn(service, name);
		service.register(name, "other", "1101", in = new Inbox()); // the same email again
		LoginResponse again = (LoginResponse) in.await(1021);
		assertTrue(again.isError());
		assertEquals("该邮箱已注册", again.getMessage());
		service.login(name, "wrong", in);
		assertTrue(((LoginResponse) in.await(1020)).isError());

		service.updateUserInfo("小李", "女", "1101", in);
		assertFalse(((LoginResponse) in.await(1023)).isError());
		service.updateUserLogo(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), in);
		assertFalse(((LoginResponse) in.await(1025)).isError());
		service.getUserProfile(null, in);
		UserResponse profile = (UserResponse) in.await(1043);
		assertEquals("小李", profile.getContent().getNickname());
		assertEquals("女", profile.getContent().getGender());
		assertNotNull(profile.getContent().getAvatar_large());
	}

	@Test
	public void communityPostListDetailCommentMessagesPaging() throws Exception {
		LoginContent author = signIn(service, unique("poster"));
		String text = "今天保养花了多少？" + System.nanoTime();
		service.postRemark(text, "0", "2101", null, in);
		Remark post = ((RemarkEntity) in.await(1040)).getContent().getList().get(0);
		for (int i = 0; i < 10; i++)
			service.postRemark("凑数帖 " + i, "1", "2101", null, in);
		TestServer.waitFor(() -> in.got.size() == 11); // all posted before the lists are read
		service.getPostsList(in, 1);
		RemarkEntity all = (RemarkEntity) in.await(1022);
		assertTrue(all.getContent().isHas_next());
		assertEquals(2, all.getContent().getNext_page());
		assertEquals(10, all.getContent().getList().size());
		service.getPostsList(in, 2, "2101");
		assertEquals(text, ((RemarkEntity) in.await(1026)).getContent().getList().get(0).getContent());
		service.getUserPosts("1", in);
		assertEquals(11, ((RemarkEntity) in.await(1041)).getContent().getTotal_count());

		signIn(service, unique("reader"));
		service.postComment(in, "换机油五百", String.valueOf(post.getId()), "2101");
		assertFalse(((RemarkEntity) in.await(1028)).isError());
		service.getCommentsList(in, post.getId(), 1);
		assertEquals("换机油五百", ((RemarkEntity) in.await(1027)).getContent().getList().get(0).getContent());
		service.getPostDetail(String.valueOf(post.getId()), in);
		assertEquals(1, ((RemarkDetail) in.await(1044)).getContent().getComment_count());

		new TokenManage(RuntimeEnvironment.getApplication()).setToken(author);
		service.getMessage(1, in);
		MessageEntity messages = (MessageEntity) in.await(1029);
		assertEquals(1, messages.getContent().getList().size());
		assertEquals("换机油五百", messages.getContent().getList().get(0).getComment().getContent());
	}

	@Test
	public void catalogueBrandsSeriesModelsInsurers() throws Exception {
		service.getBrandList(in);
		BrandContent brands = (BrandContent) in.await(1001);
		assertEquals("热门", brands.getContent().get(0).getKey());
		assertEquals("大众", brands.getContent().get(0).getData().get(0).getName());
		service.getSeriesList(in, "1");
		SeriesResponse series = (SeriesResponse) in.await(1002);
		assertEquals("速腾", series.getContent().get(0).getData().get(0).getName());
		service.getModelList(in, "11");
		ModelResponse models = (ModelResponse) in.await(1003);
		assertEquals("55", models.getContent().get(0).getData().get(0).getOilBox());
		service.getSeriesList(in, "no/such"); // no such page: the screen's default branch
		in.await(-1);
		service.getInsuranceCompany(in);
		List<cn.valritor.android.models.InsuranceCompany> insurers = ((Insurance) in.await(1030)).getContent();
		assertEquals("中国人保", insurers.get(0).getName());
		assertEquals("其他", insurers.get(insurers.size() - 1).getName());
	}

	@Test
	public void homeLimitWeatherViolationsAndSites() throws Exception {
		service.getHomeData(in, "北京", "1101", "京A12345");
		HomeEntity home = (HomeEntity) in.await(1031);
		assertFalse(home.getContent().getFuel().isEmpty());
		assertEquals(2, home.getContent().getDriving().getNumbers().size());
		LimitationRequest limit = new LimitationRequest();
		limit.setCity("北京");
		limit.setCarLicense("京A12341");
		service.getLimitationDate(in, limit);
		for (String day : ((LimitResponse) in.await(1012)).getContent())
			assertTrue(day, day.matches("\\d{4}-\\d{2}-\\d{2}.*"));
		weatherRequest week = new weatherRequest();
		week.setCity("北京");
		week.setDayCount("7");
		week.setCarLicence("京A12345");
		service.getWeather(in, week);
		IndexWeather[] days = (IndexWeather[]) in.await(1011);
		assertEquals(7, days.length);
		assertNotNull(days[0].getWeather().getTemp());

		service.getViolationInfo(in, "京A12345", "");
		assertEquals("1", ((ViolationInfo) in.await(1010)).getEngine());
		service.getViolationInfo(in, "藏Z00000", "");
		in.await(1009);
		service.getCheckSiteList(in, "北京");
		assertFalse(((SiteContent) in.await(1014)).getContent().isEmpty());

		signIn(service, unique("driver"));
		Car c = car("京A12345");
		c.setEngineNumber("E12345678");
		c = service.saveCar(c);
		int id = c.getId().intValue();
		TestServer.waitFor(() -> service.getDefaultCarEntity().getSyncFlag() == 0);
		service.getViolationList(in, String.valueOf(id));
		@SuppressWarnings("unchecked")
		List<Violation> found = (List<Violation>) in.await(1008);
		assertEquals(2, found.size());
		assertEquals(2, service.getLocalViolations(id).size());
		List<Fee> fines = service.getFeeList(id, 9, "0");
		assertEquals(2, fines.size());
		assertEquals(350, fines.get(0).getFeeSum().intValue() + fines.get(1).getFeeSum().intValue());
		service.getViolateSiteList(in = new Inbox(), "北京", "京A12345");
		assertEquals("北京", ((SiteContent) in.await(1014)).getContent().get(0).getCity());
	}

	@Test
	public void appsClickAndModelReviews() throws Exception {
		service.getAppList(in);
		AppContent apps = (AppContent) in.await(1016);
		assertEquals("违章查询助手", apps.getContent().get(0).getAppName());
		service.appClick("违章查询助手", null); // the reply is ignored; a failure would crash the screen

		String text = "油耗不错" + System.nanoTime();
		service.postPriceCar(in, "2201", text, "北京");
		assertFalse(((Response) in.await(1019)).isError());
		PriceFragment.PageContent page = new PriceFragment().new PageContent();
		page.setN("10");
		page.setS("1");
		page.setModelId("2201");
		service.getPriceList(in, page);
		PriceResponse reviews = (PriceResponse) in.await(1018);
		assertTrue(reviews.getContent().isFirstPage());
		assertEquals(text, reviews.getContent().getResult().get(0).getContent());
	}

	@Test
	public void newsPages() throws Exception {
		service.getNews("1", in);
		NewsEntity news = (NewsEntity) in.await(0);
		assertFalse(news.isError());
		assertNotNull(news.getContent().getList().get(0).getTitle());
	}
}
