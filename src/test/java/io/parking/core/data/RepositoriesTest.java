/*
 * Exercises the data layer's repositories directly against the backend started for each test, with
 * no screen involved. Each repository call returns LiveData holding a Resource. await runs the
 * main looper until the value leaves LOADING, success also asserts SUCCESS and unwraps the data,
 * and errorCode asserts ERROR and returns the error's code. The tests cover sessions, quotes and
 * validation codes, users, wallets, zone search and zone details against the backend's seeded
 * data. Several of them change that data and read it back within the same test.
 */
package io.parking.core.data;

import static io.parking.core.BackendRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import io.parking.core.BackendRule;
import io.parking.core.ParkingApplication;
import io.parking.core.data.quote.CalculationOption;
import io.parking.core.data.quote.Quote;
import io.parking.core.data.quote.QuoteKt;
import io.parking.core.data.quote.QuoteRepository;
import io.parking.core.data.session.Session;
import io.parking.core.data.session.SessionRepository;
import io.parking.core.data.session.SessionService.QPSavedSessionResponse;
import io.parking.core.data.session.SessionService.QuickParkSessionBody;
import io.parking.core.data.session.SessionService.StartSessionBody;
import io.parking.core.data.user.UserRepository;
import io.parking.core.data.user.UserService.UserUpdates;
import io.parking.core.data.wallet.Wallet;
import io.parking.core.data.wallet.WalletRepository;
import io.parking.core.data.wallet.WalletService.PaymentRequest;
import io.parking.core.data.zone.Zone;
import io.parking.core.data.zone.ZoneRepository;
import io.parking.core.data.zones.details.ZoneDetails;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.SettingsRepository;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
  @Rule public final BackendRule backend = new BackendRule();
  private DataModule data;

  @Before
  public void setUp() {
    data = ((ParkingApplication) RuntimeEnvironment.getApplication()).getGraph().getData();
  }

  /** Runs the main looper until the repository's answer has replaced LOADING. */
  private static <R extends Resource<?>> R await(LiveData<R> live) throws Exception {
    idleUntil(() -> live.getValue() != null && live.getValue().getStatus() != Status.LOADING);
    return live.getValue();
  }

  private static <T> T success(LiveData<Resource<T>> live) throws Exception {
    Resource<T> resource = await(live);
    // The resource's message is the assertion message, so a failing call reports the backend's
    // error text.
    assertEquals(resource.getMessage(), Status.SUCCESS, resource.getStatus());
    return resource.getData();
  }

  private static int errorCode(LiveData<? extends Resource<?>> live) throws Exception {
    Resource<?> resource = await(live);
    assertEquals(Status.ERROR, resource.getStatus());
    // For an ERROR resource, getError is expected to be non-null and to carry the HTTP-style code.
    return resource.getError().getCode();
  }

  private static <T> List<Object> map(List<T> items, java.util.function.Function<T, Object> f) {
    // Mapping to plain Objects lets results be compared with List.of values, such as boxed Long
    // ids or strings.
    return items.stream().map(f).collect(Collectors.toList());
  }

  @Test
  public void stopSetsTheEndTimeOnceAndUnknownIdsAreErrors() throws Exception {
    SessionRepository sessions = data.getSessionRepository();
    // Session 101 starts out open, with no end time.
    assertNull(success(sessions.get(101)).getEndTime());

    Session stopped = success(sessions.stopParking(101)).getSession();
    assertNotNull(stopped.getEndTime());
    // The end time read back equals the one in the stop answer, so it is stored once and not
    // worked out again on each read.
    assertEquals(stopped.getEndTime(), success(sessions.get(101)).getEndTime());
    // A second stop of the same session is refused with 409 and a message naming the session.
    Resource<?> again = await(sessions.stopParking(101));
    assertEquals(409, again.getError().getCode());
    assertEquals("Session 101 has already ended", again.getMessage());

    assertEquals(404, errorCode(sessions.get(999)));
    assertEquals(404, errorCode(data.getWalletRepository().getWallet(999)));
    assertEquals(404, errorCode(data.getZoneRepository().getZone(999)));
  }

  private Resource<Quote> quote(long zoneId, long minutes) throws Exception {
    // Asks for a QuickPark quote starting now for the given zone and length in minutes. The two
    // other arguments are null.
    return await(data.getQuoteRepository()
        .requestQuote(OffsetDateTime.now(), minutes, zoneId, null, null, CalculationOption.QuickPark));
  }

  @Test
  public void quoteIsTheZoneRateTimesTheMinutesAndAValidationCodeExtendsTheSession() throws Exception {
    Quote parking = quote(1, 90).getData();
    // Zone 1 for 90 minutes costs 4.5, which is 0.05 per minute or 3.00 per hour.
    assertEquals(4.5, parking.getTotal(), 0.001);
    assertFalse(QuoteKt.isWalletOnly(parking));
    // Zone 2's quote is wallet-only, while zone 1's is not.
    assertTrue(QuoteKt.isWalletOnly(quote(2, 60).getData()));
    // A zone that takes no session answers without a quote.
    Resource<Quote> none = quote(4, 60);
    assertEquals(Status.SUCCESS, none.getStatus());
    assertNull(none.getData());

    QuoteRepository quotes = data.getQuoteRepository();
    Session validated = success(quotes.addValidationCodeToActiveSession(101, "SHOP30"));
    // The code SHOP30 sets the initial purchased end time of session 101 to the fixed instant
    // given here. An unknown code gives 404.
    assertEquals(OffsetDateTime.parse("2024-05-01T12:30:00Z"), validated.getInitialPurchasedEndTime());
    assertEquals(404, errorCode(quotes.addValidationCodeToActiveSession(101, "NOPE")));
  }

  @Test
  public void startedAndSavedSessionsAreStoredAndReceiptsGoToTheUser() throws Exception {
    SessionRepository sessions = data.getSessionRepository();
    Session started = success(sessions.start(new StartSessionBody(1, 45, 1L)));
    assertEquals("Main Street Garage", started.getZone().getName());
    // The purchased length equals the 45 minutes passed in the body.
    assertEquals(Duration.ofMinutes(45),
        Duration.between(started.getStartTime(), started.getInitialPurchasedEndTime()));
    assertEquals("ABC1234", success(sessions.get(started.getId())).getVehicle().getLicensePlateNumber());
    // Zone 4, which gave no quote above, also refuses to start a session with 409.
    assertEquals(409, errorCode(sessions.start(new StartSessionBody(4, 45, null))));

    QPSavedSessionResponse saved =
        await(sessions.saveSession(new QuickParkSessionBody(3, 30, null, null))).getData();
    // List equality checks order as well: the seeded "qp-1" comes first, then the newly saved
    // session.
    assertEquals(List.of("qp-1", saved.getId()), map(success(sessions.getSavedSessions()), s -> s.getId()));
    assertTrue(success(sessions.deleteSession(saved.getId())).getDeleted());
    // Deleting the new saved session leaves only the seeded one.
    assertEquals(List.of("qp-1"), map(success(sessions.getSavedSessions()), s -> s.getId()));

    // The open session found under this code string is session 101.
    assertEquals(Long.valueOf(101), success(sessions.getOpenSessionDetails("MAIN-LEVEL2-BLUE")).getSessionId());
    assertEquals("driver@parking.example", success(sessions.sendReceipts(101)).getEmail());
  }

  @Test
  public void emailUpdateChangesTheUserAndAWalletUpdatePersists() throws Exception {
    UserRepository users = data.getUserRepository();
    assertEquals("new@parking.example", success(users.update(new UserUpdates("new@parking.example"))).getEmail());
    // load reads the user again, so the changed email has been stored and not only echoed back. An
    // address without '@' is refused with 400.
    assertEquals("new@parking.example", success(users.load()).getEmail());
    assertEquals(400, errorCode(users.update(new UserUpdates("not-an-address"))));

    WalletRepository wallets = data.getWalletRepository();
    // get(1) takes the second card in the list, and its id is used below.
    long mastercard = success(data.getCardRepository().getAll()).get(1).getId();
    // With the third argument true, the amount 50 is applied together with the card.
    Wallet updated = success(wallets.updateWallet(21, new PaymentRequest("card", mastercard), true, 50f));
    assertEquals(mastercard, updated.getCard().getId());
    assertEquals(50f, updated.getRechargeAmount(), 0f);
    // Without a picked charge option the reload amount is kept.
    success(wallets.updateWallet(21, new PaymentRequest("card", 11L), false, 10f));
    Wallet reloaded = success(wallets.getWallets(true)).get(0);
    // The card has moved to 11, while the amount is still 50 rather than the 10 that was passed.
    assertEquals(List.of(11L, 50f), List.of(reloaded.getCard().getId(), reloaded.getRechargeAmount()));

    await(wallets.delete(22));
    // After wallet 22 is deleted, only wallet 21 remains in the list.
    assertEquals(List.of(21L), map(success(wallets.getWallets(false)), Wallet::getId));
  }

  @Test
  public void zonesAreSearchedByDistanceOrTextAndZoneDetailsAreKept() throws Exception {
    ZoneRepository zones = data.getZoneRepository();
    List<Zone> near = success(zones.search(35.2271, -80.8431, 1500));
    // The search around this point with 1500 returns zones 1, 2 and 3 in this order, and the
    // second one lies between 200 and 300 away.
    assertEquals(List.of(1L, 2L, 3L), map(near, Zone::getId));
    assertTrue(near.get(1).getDistance() > 200f && near.get(1).getDistance() < 300f);
    // The lower-case query matches the zone name even though the name is written in mixed case.
    assertEquals(List.of("Tryon EV Hub"), map(success(zones.search("ev hub")), Zone::getName));
    assertEquals(3L, success(zones.getZoneByUuid("zone-1003")).getId());

    SettingsRepository settings = data.getSettingsRepository();
    // Before any load the zone details held by the repository have SMS off. After
    // loadZoneDetails(true) they have it on, so the load replaces what the repository keeps.
    assertFalse(settings.getZoneDetails().getSettings().isSmsEnabled());
    ZoneDetails details = success(settings.loadZoneDetails(true));
    assertTrue(details.enclosedZoneList().isPaymentPending());
    assertTrue(details.getPoiGeoJson().contains("FeatureCollection"));
    assertTrue(settings.getZoneDetails().getSettings().isSmsEnabled());
    // Right after the earlier load, loadZoneDetails(false) already holds SUCCESS without any
    // idling.
    assertEquals(Status.SUCCESS, settings.loadZoneDetails(false).getValue().getStatus());
  }
}
